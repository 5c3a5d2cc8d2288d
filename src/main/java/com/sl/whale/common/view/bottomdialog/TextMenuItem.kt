package com.sl.whale.common.view.bottomdialog

import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = TextMenuViewHolder::class)
class TextMenuItem {
    var title: String = ""
    /**
     * Kept at -1, which the view holder treats as no resource, so title is shown.
     */
    val titleResId: Int = -1

    var tagText: String = ""
    var isShowTag: Boolean = false

    var clickAction: Runnable? = null

    /** Sets the text the menu shows ([title]). */
    fun setText(text: String) {
        title = text
    }

    /** Sets what a tap on the item runs ([clickAction]). */
    fun setAction(action: Runnable) {
        clickAction = action
    }
}
