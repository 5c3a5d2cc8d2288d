/*
 * Touch listener singleton that returns true for every event, so the view's own onTouchEvent never
 * runs for it.
 */
package com.sl.whale.module.produce.record

import android.view.MotionEvent
import android.view.View

/**
 * 触摸事件过滤者（拦截了事件消费）
 */
internal object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent) = true
}
