/*
 * Groups the three ArtistItem views of one artist row, left, middle and right, for
 * BaseCellViewBinder. initView fills the list from the row layout, getCellItemList exposes it to
 * the base binder, and setOnItemPlayListener2 spreads one play listener over all three.
 */
package com.selvanix.music.component.biz.artist;

import android.view.View;

import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.viewbinder.BaseCellViewBinder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.OnItemPlayIconClickListener;

import java.util.ArrayList;
import java.util.List;

class ArtistViewBinder extends BaseCellViewBinder {

    /**
     * Filled in the order left, middle, right. Index 0, 1 and 2 of the list map to those slots.
     */
    private List<BaseViewItem> items = new ArrayList<>();

    @Override
    public void initView(View mRootView) {
        // Each cast needs the layout to declare these ids as ArtistItem views.
        ArtistItem left = (ArtistItem) mRootView.findViewById(ComponentViewIds.artist_left);
        ArtistItem middle = (ArtistItem) mRootView.findViewById(ComponentViewIds.artist_mid);
        ArtistItem right = (ArtistItem) mRootView.findViewById(ComponentViewIds.artist_right);


        items.add(left);
        items.add(middle);
        items.add(right);
    }

    @Override
    public List<BaseViewItem> getCellItemList() {
        return items;
    }

    /**
     * When initView has not run yet, the list is empty and the call does nothing. It must come
     * after initView to take effect.
     */
    public void setOnItemPlayListener2(OnItemPlayIconClickListener onItemPlayIconClickListener) {
        if (!items.isEmpty()) {
            for (BaseViewItem item : items) {
                ((ArtistItem) item).setOnItemPlayListener(onItemPlayIconClickListener);
            }
        }
    }
}
