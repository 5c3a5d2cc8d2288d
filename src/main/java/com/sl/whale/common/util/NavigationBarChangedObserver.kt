/*
 * Works out whether the navigation bar is showing from a view's height during global layout
 * passes. A height equal to ScreenUtil.getRealHeight() is reported as hide, and any other height
 * as show. register stores the view and listener and attaches one shared layout listener;
 * unregister detaches it. Callbacks fire only when the height changes, so repeated layouts at the
 * same height stay quiet.
 */
package com.sl.whale.common.util

import android.view.View
import android.view.ViewTreeObserver
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 导航栏变更监听
 * 监听是否有导航栏，通过View大小判断，在onGlobalLayout内回调
 */
class NavigationBarChangedObserver {


    private var listener: NavigationBarChangedListener? = null
    private var observedView: View? = null
    /**
     * A single instance is kept so that removeOnGlobalLayoutListener gets the same object that was
     * added.
     */
    private val layoutListener = GlobalLayoutListener()

    /**
     * 注册视图监听
     *
     * @param view     被注册视图
     * @param listener 监听器
     */
    fun register(view: View?, listener: NavigationBarChangedListener) {
        LogTrack.log(TAG, "registerReceiver")
        this.listener = listener
        this.observedView = view
        // If view is null nothing is attached, and no callbacks arrive.
        observedView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 取消注册
     */
    fun unregister() {
        LogTrack.log(TAG, "unregisterReceiver")
        // The stored listener and view are kept after this, but with the layout listener removed
        // no further callbacks reach them.
        observedView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }


    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Starts at 0, so the first layout with a nonzero height always reports.
         */
        private var lastHeight: Int = 0
        override fun onGlobalLayout() {
            val viewHeight = observedView?.height
            val openListener = listener
            // Skips when the view or listener is null or the height is unchanged; heights 2000,
            // 2000, 1880 give two callbacks.
            if (viewHeight != null && openListener != null && lastHeight != viewHeight) {
                lastHeight = viewHeight
                if (viewHeight == ScreenUtil.getRealHeight()) {
                    openListener.hide()
                    LogTrack.log(TAG, "navigation hide~~~")
                } else {
                    openListener.show()
                    LogTrack.log(TAG, "navigation show~~~")
                }
            }
        }
    }


    interface NavigationBarChangedListener {
        fun show()
        fun hide()
    }

    companion object {
        private var TAG = "NavigationBarChangedObserver"

    }

}
