/*
 * Tracks one ColorClickableSpan per touch gesture. Down marks the span under the finger as pressed
 * and selects its text, and moving off it cancels the press. Lifting while still on it lets
 * LinkMovementMethod process the event, which clicks the span on ACTION_UP.
 */
package com.selvanix.music.component.ugc.core.text

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import com.selvanix.music.component.ugc.core.ColorClickableSpan

class SpanLinkMovementMethod : LinkMovementMethod() {

    private var touchedSpan : ColorClickableSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        val action = event.action

        if (action == MotionEvent.ACTION_DOWN) {
            touchedSpan = findTouchedSpan(widget, buffer, event)
            touchedSpan?.let { span ->
                span.setPressed(true)
                val start = buffer.getSpanStart(span)
                val end = buffer.getSpanEnd(span)
                Selection.setSelection(buffer, start, end)
            }

        } else if (action == MotionEvent.ACTION_MOVE) {

            // Any span other than the one pressed on down, including none, ends the press for the
            // rest of the gesture; returning to the span does not restore it, because the stored
            // span is now null.
            val touchedSpan = findTouchedSpan(widget, buffer, event)
            if (touchedSpan != this.touchedSpan) {
                this.touchedSpan?.setPressed(false)
                this.touchedSpan = null
                Selection.removeSelection(buffer)
            }

        } else {
            // Up, cancel and any other action end the gesture; the superclass only sees the event
            // while a press is still active, so dragging away and back never clicks.
            if (this.touchedSpan != null) {
                this.touchedSpan?.setPressed(false)
                super.onTouchEvent(widget, buffer, event)
            }
            this.touchedSpan  = null
            Selection.removeSelection(buffer)
        }

        // The event is consumed even when no span was touched.
        return true
    }

    private fun findTouchedSpan(view: TextView, spannable: Spannable, event: MotionEvent): ColorClickableSpan? {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // Moves from view to layout coordinates: a touch at x=50 with 10 px left padding and
        // scrollX 0 gives layout x 40. The line at that height and the character offset nearest x
        // then select the span.
        val touchedX  = x - view.totalPaddingLeft
        val touchedY = y - view.totalPaddingTop
        val fixedX = touchedX + view.scrollX
        val fixedY = touchedY + view.scrollY
        val layout = view.layout
        val line = layout.getLineForVertical(fixedY)
        val offset = layout.getOffsetForHorizontal(line, fixedX.toFloat())
        val touchedSpanList = spannable.getSpans(offset, offset, ColorClickableSpan::class.java)
        return if (touchedSpanList.isEmpty()) null else touchedSpanList[0]
    }
}
