/*
 * Collects the three CollectItem cards of a collection cell, looked up by id in the order 1, 2, 3,
 * and returns them in that order from getCellItemList.
 */
package com.selvanix.music.component.biz.collect.viewholder;

import android.view.View;

import com.selvanix.music.component.ComponentResources.ComponentViewIds;
import com.selvanix.music.component.biz.collect.CollectItem;
import com.selvanix.music.component.viewbinder.BaseCellViewBinder;
import com.selvanix.music.component.viewbinder.BaseViewItem;

import java.util.ArrayList;
import java.util.List;

public class CollectViewBinder extends BaseCellViewBinder {
    /**
     * Filled only by initView, so calling it twice on the same binder would append three more
     * entries.
     */
    private List<BaseViewItem> items = new ArrayList<>();

    CollectViewBinder() {
    }

    @Override
    public void initView(View v) {
        CollectItem item_1 = (CollectItem) v.findViewById(ComponentViewIds.collect_item_1);
        CollectItem item_2 = (CollectItem) v.findViewById(ComponentViewIds.collect_item_2);
        CollectItem item_3 = (CollectItem) v.findViewById(ComponentViewIds.collect_item_3);
        items.add(item_1);
        items.add(item_2);
        items.add(item_3);
    }

    @Override
    public List<BaseViewItem> getCellItemList() {
        // Returns the live internal list, not a copy.
        return items;
    }
}
