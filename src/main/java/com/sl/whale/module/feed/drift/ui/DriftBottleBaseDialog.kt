/*
 * Base popup for the drift-bottle dialogs: it sets a shared animation and touch flags and, given a
 * positive duration, schedules its own dismissal on the main handler.
 */
package com.sl.whale.module.feed.drift.ui

import android.view.View
import android.widget.PopupWindow
import com.sl.whale.R
import com.sl.whale.common.util.extension.mainHandler

open class DriftBottleBaseDialog(autoDuration: Long = 0) : PopupWindow() {



    /**
     * Posted with the autoDuration delay; dismiss removes it, so a manual close leaves no pending
     * callback.
     */
    var dismissRunnable = Runnable {
        dismiss()
    }

    init {
        animationStyle = R.style.popwin_guide_anim_style
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        if (autoDuration > 0) {
            mainHandler.postDelayed(dismissRunnable, autoDuration)
        }
    }

    override fun dismiss() {
        // Any exception from removing the callback or dismissing is caught and ignored, as is any
        // exception from showing.
        try {
            mainHandler.removeCallbacks(dismissRunnable)
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        try {
            super.showAtLocation(parent, gravity, x, y)
        } catch (e: Exception) {

        }

    }


}
