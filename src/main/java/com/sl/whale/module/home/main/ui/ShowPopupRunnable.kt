/*
 * Shows the manager's popup, if one is set, at offset 0,0 in authorView's window; any exception
 * thrown while showing is ignored.
 */
package com.sl.whale.module.home.main.ui

import android.view.Gravity
import android.view.View

internal class ShowPopupRunnable(
        private val manager: HomeGuideDialogManager,
        private val authorView: View
) : Runnable {

    override fun run() {
        try {
            manager.popupWindow?.showAtLocation(authorView, Gravity.NO_GRAVITY, 0, 0)
        } catch (e: Exception) {
        }

    }
}
