/*
 * LinearLayout that reports each setVisibility call, and its own detachment from the window, to an
 * optional VisibilityListener.
 */
package com.sl.whale.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads

/**
 * 用于监测布局的Visible和GONE
 */
class LinearLayoutVisibilityMonitor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    var visibilityListener: VisibilityListener? = null

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibilityListener?.onVisible(false, visibility)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detachment is reported as GONE with isDetached true, then the listener is dropped, so
        // reattaching gives no callbacks until a new one is set.
        visibilityListener?.onVisible(true, View.GONE)
        visibilityListener = null
    }

    interface VisibilityListener {
        /**
         * @param isDetached 是否被移除窗口
         * @param visibility 可见状态
         */
        fun onVisible(isDetached: Boolean, visibility: Int)
    }

}
