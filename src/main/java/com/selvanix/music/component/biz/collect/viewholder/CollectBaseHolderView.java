/*
 * Holder view for the collection cell in the BaseHolderView adapter. The super constructor is
 * given the cell layout, initView hands the inflated view to a new CollectViewBinder, and bindData
 * passes each data item, its position and the stored listener to that binder.
 */
package com.selvanix.music.component.biz.collect.viewholder;

import android.content.Context;
import android.view.View;

import com.selvanix.music.component.ComponentResources.ComponentLayoutIds;
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener;
import com.selvanix.music.uikit.base.adapter.BaseHolderView;
import com.selvanix.music.uikit.base.adapter.IAdapterData;

public class CollectBaseHolderView extends BaseHolderView {
    private OnCellItemTrackListener onItemClickListener;
    private CollectViewBinder collectViewBinder;


    public CollectBaseHolderView(Context context) {
        super(context, ComponentLayoutIds.component_cell_collect);
    }

    @Override
    public void initView(View view) {
        collectViewBinder = new CollectViewBinder();
        collectViewBinder.initView(view);
    }

    /**
     * The binder receives whatever listener is held when bindData runs; until this is called, null
     * is passed.
     */
    public void setCellItemClickListener(OnCellItemTrackListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public void bindData(IAdapterData dataItem, int position) {
        collectViewBinder.bindData(dataItem, position, onItemClickListener);
    }
}
