/*
 * Routes taps on a TextView's text to its ClickableSpan objects. On a down or up touch it turns
 * the touch point into a character offset. If a clickable span covers that offset, the event is
 * consumed, and the first span's onClick runs only on the up touch. Every other event goes to the
 * base movement handling. One shared instance is created on first read of the companion property.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableSpanMovementMethod private constructor(): BaseMovementMethod() {

    companion object {
        
        var instance: ClickableSpanMovementMethod? = null
            /**
             * The setter is private, so only the getter below assigns this; the first read creates
             * the instance and later reads return that same object.
             */
            private set
            get() {
                if(field == null) {
                    field = ClickableSpanMovementMethod()
                }
                
                return field
            }
    }
    
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Converts view coordinates into layout coordinates: padding is removed and scroll is
            // added. For example, a tap at x=50 with 10 left padding and scrollX 0 gives layout x
            // 40.
            x -= widget.totalPaddingLeft
            y -=  widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout =  widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // A zero-width range at off returns the spans that cover that character, possibly
            // several; only index 0 is used below.
            val spans = buffer.getSpans<ClickableSpan>(off, off, ClickableSpan::class.java)
            if(spans.isNotEmpty()) {
                if(action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget)
                }

                // Both down and up over a span return true, so the base handling never sees them;
                // down is consumed without firing.
                return true
            }
        }
        
        // Reached for move and cancel actions and for taps that land on no clickable span.
        return super.onTouchEvent(widget, buffer, event)
    }
}
