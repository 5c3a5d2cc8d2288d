/*
 * Holds the two MVItem views of a two-column MV cell. initView finds them in the cell's root, and
 * getCellItemList returns them in left, then right order.
 */
package com.selvanix.music.component.biz.mv.viewholder;

import android.view.View;

import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.mv.MVItem;
import com.selvanix.music.component.viewbinder.BaseCellViewBinder;
import com.selvanix.music.component.viewbinder.BaseViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过ViewBinder更新双列Cell的数据
 */
public class MVCellViewBinder extends BaseCellViewBinder {

    //添加本Cell内的2个Item
    private List<BaseViewItem> cellItems = new ArrayList<>();

    @Override
    public void initView(View root) {
        //左
        MVItem left = (MVItem) root.findViewById(ComponentViewIds.mv_cell_item_left);
        //右
        MVItem right = (MVItem) root.findViewById(ComponentViewIds.mv_cell_item_right);
        //添加子项
        cellItems.add(left);
        // Both lookups are cast to MVItem, so the cell layout must use MVItem for these two ids;
        // calling initView again would append two more entries.
        cellItems.add(right);
    }

    @Override
    public List<BaseViewItem> getCellItemList() {
        return cellItems;
    }
}
