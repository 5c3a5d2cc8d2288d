/*
 * Gathers the three OfficialCollectItem cards of the official cell using the same ids,
 * collect_item_1 to collect_item_3, as the plain cell, and returns them in that order from
 * getCellItemList. A view under one of those ids that is not an OfficialCollectItem makes the cast
 * throw.
 */
package com.selvanix.music.component.biz.collect.viewholder;

import android.view.View;

import com.selvanix.music.component.ComponentResources.ComponentViewIds;
import com.selvanix.music.component.biz.collect.OfficialCollectItem;
import com.selvanix.music.component.viewbinder.BaseCellViewBinder;
import com.selvanix.music.component.viewbinder.BaseViewItem;

import java.util.ArrayList;
import java.util.List;

public class OfficialCollectViewBinder extends BaseCellViewBinder {
    /**
     * Appended to only by initView, so initView must run once per binder or the list will hold
     * duplicates.
     */
    private List<BaseViewItem> items = new ArrayList<>();
    OfficialCollectViewBinder(){}

    @Override
    public void initView(View v) {
        OfficialCollectItem officialCollectItem1 = (OfficialCollectItem) v.findViewById(ComponentViewIds.collect_item_1);
        OfficialCollectItem officialCollectItem2 = (OfficialCollectItem) v.findViewById(ComponentViewIds.collect_item_2);
        OfficialCollectItem officialCollectItem3 = (OfficialCollectItem) v.findViewById(ComponentViewIds.collect_item_3);
        items.add(officialCollectItem1);
        items.add(officialCollectItem2);
        items.add(officialCollectItem3);
    }

    @Override
    public List<BaseViewItem> getCellItemList(){
        // Returns the live internal list, not a copy.
        return items;
    }
}
