/*
 * Lego view holder for OfficialCollectCellViewModel. It inflates the official collection cell
 * layout, wraps it in an OfficialCollectViewBinder, and forwards each bind, along with the
 * inherited onItemTrackListener, to that binder.
 */
package com.selvanix.music.component.biz.collect.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvanix.music.component.ComponentResources.ComponentLayoutIds;
import com.selvanix.music.component.biz.collect.model.OfficialCollectCellViewModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.uikit.LegoViewHolder;

@LegoViewHolder(bean = OfficialCollectCellViewModel.class)
public class OfficialCollectCellViewHolder extends BaseLegoViewHolder{

    /**
     * Holds the OfficialCollectViewBinder created in initView; it stays null until initView has
     * run, so bindData depends on that order.
     */
    private OfficialCollectViewBinder mOfficialCollectCellViewHolder;

    @Override
    public View initView(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it here; the root must be a LinearLayout or the cast throws.
        LinearLayout layout = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_cell_officiial_collect, parent, false);
        mOfficialCollectCellViewHolder = new OfficialCollectViewBinder();
        mOfficialCollectCellViewHolder.initView(layout);
        return layout;
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle extras) {
        mOfficialCollectCellViewHolder.bindData(data, position, onItemTrackListener);
    }

}
