package com.sl.whale.common.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Base of the app's guide pop-ups: a see-through background (so outside touches can close it)
 * and a dismiss that never throws when the page under it is already gone.
 */
open class WhaleUIBasePopupWindow : PopupWindow() {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // The window's token died with its activity; nothing is left to close.
            LogTrack.log("WhaleUIBasePopupWindow", "dismiss failed: ${e.message}")
        }
    }
}
