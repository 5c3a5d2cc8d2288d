/*
 * Builds a focusable popup showing a fixed-size tip layout that closes when touched outside, and
 * ignores any exception thrown while showing or dismissing it.
 */
package com.sl.whale.module.home.sidedrawer.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.sl.whale.R
import com.selvanix.music.util.ContextUtil

class HomeDrawerBarrageSwitchTipPopupWindow(context: Context): PopupWindow() {

    init {
        animationStyle = R.style.popwin_guide_anim_style

        contentView = LayoutInflater.from(context)
            .inflate(R.layout.home_drawer_barrage_switch_tip_popup_window, null)

        isOutsideTouchable = true

        isTouchable = true

        isFocusable = true

        // Width and height come from dimension resources read through the app-wide context, not
        // the context passed in.
        width = ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_home_drawer_show_barrage_switch_tip_width)
        height = ContextUtil.getContext().resources.getDimensionPixelSize(R.dimen.whale_home_drawer_show_barrage_switch_tip_height)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // If showing throws, the exception is dropped and the tip simply does not appear.
        try {
            super.showAtLocation(parent, gravity, x, y)
        } catch (ex: Exception) {
            
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ex: Exception) {

        }
    }

}
