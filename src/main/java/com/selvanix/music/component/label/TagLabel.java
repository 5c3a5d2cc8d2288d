/*
 * Shows a single-line tag text, and hides itself so it takes no space when the tag is null or
 * empty.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A small tag shown over a card; hidden when the tag is empty.
 */
public class TagLabel extends AppCompatTextView {
    public TagLabel(Context context) {
        this(context, null);
    }

    public TagLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    /**
     * This overloads View.setTag(Object), so a call with a String argument picks this method and
     * no view tag is stored.
     */
    public void setTag(String tag) {
        setText(tag);
        setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }
}
