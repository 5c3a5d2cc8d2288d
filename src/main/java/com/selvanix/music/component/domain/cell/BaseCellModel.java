package com.selvanix.music.component.domain.cell;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a grid list: holds the items shown side by side, in order.
 */
public class BaseCellModel implements ICellViewModel {
    private final List<Object> mItems = new ArrayList<>();

    @Override
    public List<Object> getItems() {
        return mItems;
    }

    /** The items of this row, as the search lists name them. */
    public List<Object> getRowList() {
        return mItems;
    }

    public void setItems(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void addItem(Object item) {
        mItems.add(item);
    }

    public Object getFirstItem() {
        return mItems.isEmpty() ? null : mItems.get(0);
    }
}
