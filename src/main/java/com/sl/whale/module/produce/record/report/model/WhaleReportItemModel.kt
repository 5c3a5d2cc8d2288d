/*
 * Holds one report option for a list row; the annotation binds it to WhaleReportItemViewHolder,
 * which shows title and uses showLine to show or hide the divider.
 */
package com.sl.whale.module.produce.record.report.model

import com.sl.whale.module.produce.record.report.viewholder.WhaleReportItemViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

/**
 * 唱鲸 -- 举报item
 */

@LegoBean(vhClass = WhaleReportItemViewHolder::class)
class WhaleReportItemModel : Serializable {
    var id: Int = 0
    var title: String = ""
    var showLine: Boolean = true
}
