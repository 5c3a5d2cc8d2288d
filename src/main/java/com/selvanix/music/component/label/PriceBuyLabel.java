/*
 * Shows a price string with a ¥ sign in front, and hides itself when the string is null or empty.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A buy button showing the price; hidden when there is no price.
 */
public class PriceBuyLabel extends AppCompatTextView {
    public PriceBuyLabel(Context context) {
        this(context, null);
    }

    public PriceBuyLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceBuyLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrice(String price) {
        // A price of "9.9" shows as ¥9.9, while an empty price clears the text and the view takes
        // no space.
        setText(TextUtils.isEmpty(price) ? null : "¥" + price);
        setVisibility(TextUtils.isEmpty(price) ? GONE : VISIBLE);
    }
}
