/*
 * Flips between lyric views with switchable touch handling: while enabled, touches pass through to
 * the child views; while disabled, the wrapper intercepts every touch event.
 */
package com.sl.whale.component.ttpod

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ViewFlipper

class TTLyricViewWrapper(context: Context?, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    private var mEnableTouchToScrollLyric: Boolean = true

    fun enableTouchToScrollLyric() {
        mEnableTouchToScrollLyric = true
    }

    fun disableTouchToScrollLyric() {
        mEnableTouchToScrollLyric = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return !mEnableTouchToScrollLyric
    }

}
