package com.selvanix.music.component.biz.genre;

import android.content.Context;

import com.selvanix.music.component.biz.CellRowViewHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * A row of three genre items.
 */
@LegoViewHolder(bean = GenreCellViewModel.class)
public class GenreCellViewHolder extends CellRowViewHolder {
    public GenreCellViewHolder() {
        super(3);
    }

    @Override
    protected BaseViewItem createItem(Context context) {
        return new GenreItem(context);
    }
}
