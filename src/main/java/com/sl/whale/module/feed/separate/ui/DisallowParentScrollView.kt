/*
 * Plain View that, on each ACTION_DOWN, asks its parent and the home activity's view pager (when
 * hosted by WhaleHomeActivity) not to intercept the gesture, then leaves touch handling to View.
 * The request is repeated on every down because ViewGroup clears the disallow flag when a new
 * gesture starts.
 */
package com.sl.whale.module.feed.separate.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.sl.whale.module.home.main.ui.WhaleHomeActivity

/**
 * 禁止父控件滑动
 */
class DisallowParentScrollView : View {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                (context as? WhaleHomeActivity)?.requestViewPagerDisallowTouchEvent(true)
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.onTouchEvent(event)
    }
}
