/*
 * Divider model holding a mutable height; its LegoBean annotation names
 * WhaleSearchDividerViewHolder as the view holder class.
 */
package com.sl.whale.module.search.model

import com.sl.whale.module.search.view.viewholder.WhaleSearchDividerViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleSearchDividerViewHolder::class)
class WhaleDividerViewModel(var height: Int) : Serializable {
}
