/*
 * Holds the fold state and click callback for a fold/unfold button item, which the LegoBean
 * annotation ties to WhaleFoldBtnViewHolder. The holder reads isFold to pick its arrow and passes
 * it to onFoldClickListener.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.model

import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.viewholder.WhaleFoldBtnViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleFoldBtnViewHolder::class)
class WhaleFoldBtnModel : Serializable {
    /**
     * 是否已经折叠,初始为未折叠
     */
    var isFold = false

    /**
     * 折叠/展开 事件
     */
    var onFoldClickListener: ((Boolean) -> Unit)? = null
}
