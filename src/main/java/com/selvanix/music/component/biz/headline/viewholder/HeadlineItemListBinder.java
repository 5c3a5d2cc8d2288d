/*
 * Gathers the left and right HeadlineItem views of an inflated cell layout into the list that
 * getCellItemList returns, in left-then-right order.
 */
package com.selvanix.music.component.biz.headline.viewholder;

import android.view.View;

import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.headline.HeadlineItem;
import com.selvanix.music.component.viewbinder.BaseCellViewBinder;
import com.selvanix.music.component.viewbinder.BaseViewItem;

import java.util.ArrayList;
import java.util.List;

public class HeadlineItemListBinder extends BaseCellViewBinder {

    /**
     * initView only adds items and never clears, so calling it twice on one binder would leave
     * four entries.
     */
    private List<BaseViewItem> cellItems = new ArrayList<>();

    /**
     * Package-private, so only classes in this viewholder package can create the binder.
     */
    HeadlineItemListBinder() {

    }

    @Override
    public void initView(View view) {
        HeadlineItem itemLeft = (HeadlineItem) view.findViewById(ComponentViewIds.insight_cell_item_left);
        HeadlineItem itemRight = (HeadlineItem) view.findViewById(ComponentViewIds.insight_cell_item_right);

        cellItems.add(itemLeft);
        cellItems.add(itemRight);
    }

    @Override
    public List<BaseViewItem> getCellItemList() {
        return cellItems;
    }

}
