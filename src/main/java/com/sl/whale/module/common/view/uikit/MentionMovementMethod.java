/*
 * Extends LinkMovementMethod so that a ClickableSpan fires only when the finger lifts within 500
 * ms of pressing on a span. A down event over a span selects the span's text and records the time;
 * an up event over a span clicks the first span if it is still recent. Touches that hit no span
 * clear the selection and fall through to default handling, while hits on a span return true.
 */
package com.sl.whale.module.common.view.uikit;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selvanix.music.util.logtrack.LogTrack;

public class MentionMovementMethod extends LinkMovementMethod {
    //专门用于解决点击span区域时长按和点击的事件冲突
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, then looks up the line and the character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            LogTrack.d("LinkMovementClickMethod link:" + link.length);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // A press at t followed by a lift at t+300 ms clicks, while a lift at t+700 ms
                    // does not. A lift with no earlier press on a span compares against an old or
                    // zero time and also does not click.
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
