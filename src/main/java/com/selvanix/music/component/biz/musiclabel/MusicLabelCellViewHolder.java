package com.selvanix.music.component.biz.musiclabel;

import android.content.Context;

import com.selvanix.music.component.biz.CellRowViewHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * A row of three music label items.
 */
@LegoViewHolder(bean = MusicLabelCellViewModel.class)
public class MusicLabelCellViewHolder extends CellRowViewHolder {
    public MusicLabelCellViewHolder() {
        super(3);
    }

    @Override
    protected BaseViewItem createItem(Context context) {
        return new MusicLabelItem(context);
    }
}
