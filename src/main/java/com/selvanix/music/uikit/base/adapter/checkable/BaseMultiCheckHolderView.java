package com.selvanix.music.uikit.base.adapter.checkable;

import android.content.Context;

import com.selvanix.music.uikit.base.adapter.BaseHolderView;

/**
 * Row view of a list where several items can be checked: it is told when the list enters or
 * leaves check mode, and when its own item is checked or unchecked.
 */
public abstract class BaseMultiCheckHolderView extends BaseHolderView {
    private boolean mCheckMode;
    private boolean mChecked;

    public BaseMultiCheckHolderView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setCheckMode(boolean checkMode) {
        mCheckMode = checkMode;
        onCheckMode(checkMode);
    }

    public boolean isCheckMode() {
        return mCheckMode;
    }

    public void setCheckState(boolean checked) {
        mChecked = checked;
        onCheckState(checked);
    }

    public boolean isCheckState() {
        return mChecked;
    }

    protected abstract void onCheckState(boolean check);

    protected abstract void onCheckMode(boolean check);
}
