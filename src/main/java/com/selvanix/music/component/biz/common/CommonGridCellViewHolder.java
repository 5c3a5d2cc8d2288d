package com.selvanix.music.component.biz.common;

import android.content.Context;

import com.selvanix.music.component.biz.CellRowViewHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * A row of three grid items.
 */
@LegoViewHolder(bean = CommonGridCellViewModel.class)
public class CommonGridCellViewHolder extends CellRowViewHolder {
    public CommonGridCellViewHolder() {
        super(3);
    }

    @Override
    protected BaseViewItem createItem(Context context) {
        return new CommonGridItem(context);
    }
}
