/*
 * A touch listener that claims every touch event; one shared instance serves all views that use
 * it.
 */
package com.sl.whale.component.lyric.view

import android.view.MotionEvent
import android.view.View

public class TouchConsumer : View.OnTouchListener {
    companion object {
        val CONSUME_TOUCH = TouchConsumer()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
