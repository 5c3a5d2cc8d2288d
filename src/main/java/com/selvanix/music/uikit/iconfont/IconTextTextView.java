/*
 * Horizontal, vertically centered row of an IconTextView glyph followed by a plain TextView. The
 * constructor builds both children in code with wrap_content size, so no layout XML is needed. The
 * setters send content and colors to the matching child, and the getters expose each child for
 * further styling.
 */
package com.selvanix.music.uikit.iconfont;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon glyph followed by a text, in one row.
 */
public class IconTextTextView extends LinearLayout {
    private final IconTextView mIconTextView;
    private final TextView mTextView;

    public IconTextTextView(Context context) {
        this(context, null);
    }

    public IconTextTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIconTextView = new IconTextView(context);
        mTextView = new TextView(context);
        // The icon is added first so it comes before the text in the row.
        addView(mIconTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public IconTextView getIconTextView() {
        return mIconTextView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setIconAndText(int iconResId, int textResId) {
        // Both ints are string resource ids, and the icon's string supplies its glyph.
        mIconTextView.setText(iconResId);
        mTextView.setText(textResId);
    }

    public void setIconAndText(CharSequence icon, CharSequence text) {
        mIconTextView.setText(icon);
        mTextView.setText(text);
    }

    /**
     * Colors only the glyph; the setTextColor overloads color only the label.
     */
    public void setIconTextColor(int color) {
        mIconTextView.setTextColor(color);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        mTextView.setTextColor(colors);
    }
}
