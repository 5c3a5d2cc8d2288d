package com.selvanix.music.component.viewbinder;

import android.os.Bundle;

import com.selvanix.music.uikit.lego.ILegoViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Lego view holder of a cell row: by default it shows the items of a cell model in the item views
 * of {@link #getCellItemList()} and reports clicks and impressions to the cell item listener.
 */
public abstract class BaseLegoViewHolder implements ILegoViewHolder {

    protected OnCellItemTrackListener onItemTrackListener;

    public void setCellItemClickListener(OnCellItemTrackListener listener) {
        onItemTrackListener = listener;
    }

    public OnCellItemTrackListener getCellItemClickListener() {
        return onItemTrackListener;
    }

    public List<BaseViewItem> getCellItemList() {
        return Collections.emptyList();
    }

    @Override
    public void bindData(Object data, int position, Bundle argument) {
        BaseCellViewBinder.bindCells(getCellItemList(), data, position, onItemTrackListener);
    }
}
