/*
 * Public entry point for pop-up views. It ignores null views, hands the rest to PopViewManager,
 * and asks PopActivityTracker for a visible dialog.
 */
package com.sl.whale.module.common.view.widget.apppopview

import android.support.v4.app.DialogFragment

/**
 *  通用的弹出view
 */
object AppPopViewManager {
    private val activityTracker =
        PopActivityTracker()

    fun currentDialog(): DialogFragment? {
        return activityTracker.findDialogFragment()
    }

    fun showView(view: IAppPopView?) {
        if (view != null) {
            PopViewManager.addView(view)
        }

    }

    /**
     * With afterPop the strategy removes the view but its registration stays. Otherwise the view
     * is released and unregistered at once.
     */
    fun dismissView(view: IAppPopView?, afterPop: Boolean = true) {
        if (view != null) {
            if (afterPop) {
                PopViewManager.removeViewAfter(view)
            } else {
                PopViewManager.removeView(view)
            }
        }
    }

    fun resumeViews() {
        PopViewManager.resumeViews()
    }

    fun dismissViewAfter(view: IAppPopView?, millis: Long) {
        if (view != null) {
            PopViewManager.removeViewAfter(view, millis)
        }

    }
}
