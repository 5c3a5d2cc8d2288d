/*
 * Formats a count as display text. Small counts appear as whole numbers, and larger ones are
 * divided into 万 or 亿 units with one decimal.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A play count: under 10,000 as is, then in units of 万 (10,000) and 亿 (100,000,000).
 */
public class PlayCountLabel extends AppCompatTextView {
    public PlayCountLabel(Context context) {
        this(context, null);
    }

    public PlayCountLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayCountLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(long count) {
        setText(format(count));
    }

    public void setCount(String count) {
        setText(count);
    }

    public static String format(long count) {
        if (count < 10000) {
            // Negative counts show as 0.
            return String.valueOf(Math.max(0, count));
        }
        if (count < 100000000L) {
            // 12345 gives 1.2345, which is formatted as 1.2 and shown as 1.2万. 20000 gives 2.0,
            // which is trimmed to 2万.
            return trim(count / 10000.0) + "万";
        }
        return trim(count / 100000000.0) + "亿";
    }

    private static String trim(double value) {
        // Locale.US keeps the decimal separator a dot, and rounding is half-up to one place.
        String text = String.format(java.util.Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
