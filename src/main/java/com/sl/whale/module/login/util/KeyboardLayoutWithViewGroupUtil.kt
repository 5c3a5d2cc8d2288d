/*
 * Shifts a target view up when the soft keyboard covers it. On each global layout pass the
 * window's visible frame is compared with the screen height: more than 200 pixels hidden means the
 * keyboard is up, so the view is moved by its overlap and the listener hears onKeyboardUp;
 * otherwise the shift is reset and onKeyboardDown fires. Calling addLayoutListener starts this,
 * and removeLayoutListener stops it.
 */
package com.sl.whale.module.login.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.common.service.uiframework.rxlifecycle.ActivityLifecycle
import com.selvanix.music.util.DensityUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class KeyboardLayoutWithViewGroupUtil(
        val activity: Activity? = null,
        val targetView: View? = null,
        val listener: OnKeyboardChangedListener? = null)  {

    interface OnKeyboardChangedListener {
        fun onKeyboardUp(keyboardHeight: Int)
        fun onKeyboardDown()
    }

    /**
     * Layout passes happen often, so each listener method can be called many times for one
     * keyboard state. Example: screen height 1920, frame top 0, frame bottom 1100 and view bottom
     * 1300 give keyboardHeight 820 and a translation of -200.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            targetView?.let {
                var bottomFromWindow = it.bottom
                val r = Rect()
                activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
                val bottom = r.bottom
                var statusBarHeight = DensityUtil.getScreenHeight()
                // A nonzero frame top is added to both the screen height and the view bottom, so
                // both differences below are measured from the same origin.
                if (r.top != 0) {
                    statusBarHeight = r.top + statusBarHeight
                    bottomFromWindow += r.top
                }
                val bottomFromScreen = bottomFromWindow - bottom
                val keyboardHeight = statusBarHeight - bottom
                // More than 200px hidden below the visible frame counts as an open keyboard
                if (keyboardHeight > 200) {
                    // The view is only moved when its bottom lies below the visible frame;
                    // otherwise its current translation is left as it is.
                    if (bottomFromScreen > 0) {
                        it.translationY = -bottomFromScreen.toFloat()
                    }
                    listener?.onKeyboardUp(keyboardHeight)
                } else {
                    it.translationY = 0F
                    listener?.onKeyboardDown()
                }
            }
        }
    }

    fun addLayoutListener() {
        targetView?.let {
            it.viewTreeObserver?.let {
                it.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }

        activity?.let {
            // Automatic removal on DESTROY is only set up for this activity type; other hosts must
            // call removeLayoutListener themselves.
            if (it is XiamiUiBaseActivity) {
                it.executeWhen(Observable.create(ObservableOnSubscribe<Any> {
                    removeLayoutListener()
                }), ActivityLifecycle.DESTROY)
            }
        }
    }

    fun removeLayoutListener() {
        targetView?.let {
            it.viewTreeObserver?.let {
                it.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        }
    }
}
