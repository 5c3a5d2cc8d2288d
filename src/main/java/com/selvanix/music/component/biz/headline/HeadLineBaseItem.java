package com.selvanix.music.component.biz.headline;

import android.content.Context;
import android.util.AttributeSet;

import com.selvanix.music.component.viewbinder.BaseViewItem;

/**
 * Base of the headline item views: inflates the layout the subclass names, then finds its
 * children in initView.
 */
public abstract class HeadLineBaseItem extends BaseViewItem {

    public HeadLineBaseItem(Context context) {
        this(context, null);
    }

    public HeadLineBaseItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLineBaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        initView(this);
    }

    public abstract int getLayoutId();
}
