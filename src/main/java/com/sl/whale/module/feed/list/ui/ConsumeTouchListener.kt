/*
 * Returning true claims every event, so the attached view's own touch handling never runs.
 */
package com.sl.whale.module.feed.list.ui

import android.view.MotionEvent
import android.view.View

//吞掉所有触摸事件
object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

}
