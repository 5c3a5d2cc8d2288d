package com.selvanix.music.uikit.base.adapter.checkable;

import android.content.Context;

import com.selvanix.music.uikit.base.adapter.BaseHolderView;
import com.selvanix.music.uikit.base.adapter.IAdapterData;

/**
 * Row view of a list where several items can be checked.
 */
public abstract class BaseMultiCheckHolderView extends BaseHolderView {
    public BaseMultiCheckHolderView(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Whether the item is checked (false for items that cannot be).
     */
    protected static boolean isChecked(IAdapterData data) {
        return data instanceof IAdapterDataCheckable && ((IAdapterDataCheckable) data).isChecked();
    }
}
