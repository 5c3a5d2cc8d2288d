package com.selvanix.music.component.viewbinder;

import android.view.View;

import com.selvanix.music.component.domain.cell.BaseCellModel;

import java.util.Collections;
import java.util.List;

/**
 * Binds a cell row: the i-th item of the row's cell model goes to the i-th item view; item views
 * without an item are hidden. Clicks and impressions go to the track listener.
 */
public abstract class BaseCellViewBinder {

    public abstract void initView(View rootView);

    public abstract List<BaseViewItem> getCellItemList();

    public void bindData(Object data, int position, OnCellItemTrackListener listener) {
        bindCells(getCellItemList(), data, position, listener);
    }

    /**
     * The items a cell row shows: those of a cell model, or the data itself.
     */
    public static List<?> itemsOf(Object data) {
        if (data instanceof BaseCellModel) {
            return ((BaseCellModel) data).getItems();
        }
        return data == null ? Collections.emptyList() : Collections.singletonList(data);
    }

    public static void bindCells(List<? extends BaseViewItem> views, Object data, final int position,
                                 final OnCellItemTrackListener listener) {
        if (views == null) {
            return;
        }
        List<?> items = itemsOf(data);
        for (int i = 0; i < views.size(); i++) {
            final BaseViewItem view = views.get(i);
            if (view == null) {
                continue;
            }
            if (i >= items.size() || items.get(i) == null) {
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
                continue;
            }
            final Object item = items.get(i);
            final int cellIndex = i;
            final int itemPosition = position * views.size() + i;
            view.setVisibility(View.VISIBLE);
            view.bindItem(item, cellIndex, position, itemPosition);
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(item, cellIndex, position, itemPosition);
                    }
                });
                listener.onItemImpress(view, item, cellIndex, position, itemPosition);
            }
        }
    }
}
