package com.selvanix.music.uikit.iconfont;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Text view that shows an icon glyph (its text is the icon's character).
 */
public class IconTextView extends AppCompatTextView {
    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * Text colors by state, the checked color included (the list picks it for the state).
     */
    public void setCheckedTextColor(android.content.res.ColorStateList colors) {
        if (colors != null) {
            setTextColor(colors);
        }
    }
}
