package com.selvanix.music.component.viewbinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item view of a cell row (for example the left, middle or right item of a three-item row).
 */
public abstract class BaseViewItem extends FrameLayout implements IItemViewBinder {
    /** Paddings (left, top, right, bottom) a card uses when its model gives none. */
    protected com.selvanix.music.component.view.ValueHolder defaultComponentLayoutParams;

    public BaseViewItem(Context context) {
        this(context, null);
    }

    public BaseViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract void initView(View view);

    @Override
    public abstract void bindItem(Object item, int cellIndex, int groupIndex, int itemPosition);

    /**
     * Shows an item outside of a list (all positions 0).
     */
    public void bindItem(Object item) {
        bindItem(item, 0, 0, 0);
    }
}
