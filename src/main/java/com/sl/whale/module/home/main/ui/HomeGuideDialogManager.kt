/*
 * Holds the popup window that ShowPopupRunnable shows, and a view-setup callback interface.
 */
package com.sl.whale.module.home.main.ui

import android.view.View
import android.widget.PopupWindow

class HomeGuideDialogManager {
    internal var popupWindow: PopupWindow? = null

    interface ViewCreatedListener {
        fun initView(view: View)
    }
}
