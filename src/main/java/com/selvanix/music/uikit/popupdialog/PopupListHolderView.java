package com.selvanix.music.uikit.popupdialog;

import android.content.Context;

import com.selvanix.music.uikit.base.adapter.BaseHolderView;

/**
 * Row view of a popup list; knows whether its item is the selected one.
 */
public abstract class PopupListHolderView extends BaseHolderView {
    protected boolean mIsSelected;

    public PopupListHolderView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
        super.setSelected(selected);
    }
}
