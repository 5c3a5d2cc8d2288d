/*
 * ViewPager that ignores user swipes. It never intercepts touches, so child views still receive
 * them, and it never consumes its own touches, so pages change only from code such as
 * setCurrentItem.
 */
package com.sl.whale.module.profile.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 禁止手势滑动的ViewPager：触摸事件既不拦截也不消费
 */
class WhaleUnSupportSlideFromLeftToRightViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
