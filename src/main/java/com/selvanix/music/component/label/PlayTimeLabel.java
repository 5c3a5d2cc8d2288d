/*
 * Turns a number of seconds into clock text, while setTime(String) shows text the caller has
 * already formatted.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A play length, shown as m:ss (or h:mm:ss).
 */
public class PlayTimeLabel extends AppCompatTextView {
    public PlayTimeLabel(Context context) {
        this(context, null);
    }

    public PlayTimeLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayTimeLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(long seconds) {
        setText(format(seconds));
    }

    public void setTime(String time) {
        setText(time);
    }

    public static String format(long seconds) {
        // Negative lengths show as 0:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05, and 125 seconds
        // gives 2:05.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        // Without hours the minutes are not padded, so 65 seconds shows as 1:05.
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
