/*
 * Tag-picker row bound to WhaleGroupTagSelectViewHolder, holding the candidate tags, a title, a
 * subtitle and the selection limit.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupTagSelectViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleGroupTagSelectViewHolder::class)
class WhaleGroupTagSelectModel : Serializable {
    var title: String = ""
    var subTitle: String = "最多选2个"

    var data: ArrayList<WhaleGlobalTagModel> = arrayListOf()
    /**
     * The default is 2, and subTitle is a fixed, separate string, so changing this limit does not
     * update the subtitle.
     */
    var maxSelectCount: Int = 2
}
