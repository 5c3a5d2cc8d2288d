/*
 * Lego view holder for CollectCellViewModel. initView inflates the collection cell layout, wraps
 * it in a CollectViewBinder and returns it as the item view. bindData forwards each data object,
 * together with the inherited onItemTrackListener, to that binder.
 */
package com.selvanix.music.component.biz.collect.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvanix.music.component.ComponentResources.ComponentLayoutIds;
import com.selvanix.music.component.biz.collect.model.CollectCellViewModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.uikit.LegoViewHolder;

@LegoViewHolder(bean = CollectCellViewModel.class)
public class CollectCellViewHolder extends BaseLegoViewHolder {

    private CollectViewBinder collectViewBinder;

    @Override
    public View initView(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it here; the layout root must be a LinearLayout or the cast throws.
        LinearLayout layout = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_cell_collect, parent, false);
        collectViewBinder = new CollectViewBinder();
        collectViewBinder.initView(layout);
        return layout;
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle extras) {
        // The extras bundle is ignored.
        collectViewBinder.bindData(data, position,onItemTrackListener);
    }

}
