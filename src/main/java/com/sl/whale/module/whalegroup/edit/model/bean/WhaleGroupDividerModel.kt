/*
 * Spacer row bound to WhaleGroupDividerViewHolder; its height stays 0 until it is set.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupDividerViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleGroupDividerViewHolder::class)
class WhaleGroupDividerModel : Serializable {
    var height: Int = 0
}
