/*
 * Adds nothing to MVItem: each of its three constructors passes the context, attributes and
 * default style attribute straight to the parent.
 */
package com.selvanix.music.component.biz.mv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The large MV card of a single-MV row.
 */
public class SingleMVItem extends MVItem {
    public SingleMVItem(Context context) {
        super(context);
    }

    public SingleMVItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleMVItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
