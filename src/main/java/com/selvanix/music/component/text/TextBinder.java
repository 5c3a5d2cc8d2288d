package com.selvanix.music.component.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text in a text view, hiding the view when the text is empty.
 */
public final class TextBinder {
    private TextBinder() {
    }

    public static void bindText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
