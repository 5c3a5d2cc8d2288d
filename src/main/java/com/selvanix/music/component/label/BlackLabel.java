/*
 * Its constructor sets up white single-line text on a rounded translucent black background.
 * setLabel fills in the text and hides the view when the text is empty.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvanix.music.component.util.DrawableFactory;

/**
 * A white label on a translucent black round background; hidden when empty.
 */
public class BlackLabel extends android.support.v7.widget.AppCompatTextView {
    public BlackLabel(Context context) {
        this(context, null);
    }

    public BlackLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        // 0x99000000 is black at alpha 0x99, which is 153 of 255 or about 60% opaque, and the 9dp
        // radius is converted to pixels.
        setBackground(DrawableFactory.createRoundRect(0x99000000, DrawableFactory.dp2px(9)));
        int padding = DrawableFactory.dp2px(6);
        // Padding is horizontal only, 6dp on each side.
        setPadding(padding, 0, padding, 0);
        setSingleLine(true);
    }

    public void setLabel(String label) {
        setText(label);
        setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
