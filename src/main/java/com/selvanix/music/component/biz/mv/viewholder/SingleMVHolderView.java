/*
 * Inflates a full-width layout holding one SingleMVItem. On each bind it hands that item, the
 * position, the data and the inherited onItemTrackListener to BindingHelper.bind.
 */
package com.selvanix.music.component.biz.mv.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.BaseModel;
import com.selvanix.music.component.biz.mv.SingleMVItem;
import com.selvanix.music.component.biz.mv.model.MVModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.component.viewbinder.BindingHelper;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * MV独占一行布局
 */
@LegoViewHolder(bean = MVModel.class)
public class SingleMVHolderView extends BaseLegoViewHolder {

    private SingleMVItem mvCardLarge;

    @Override
    public View initView(ViewGroup parent) {
        //1-inflate
        View childView = LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_view_holder_single_mv, parent, false);

        //2-findView
        mvCardLarge = (SingleMVItem) childView.findViewById(ComponentViewIds.mv_card_large);

        return childView;
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle payloads) {
        if (data != null) {
            // Null data is skipped. Other data is cast to BaseModel, so anything not extending
            // BaseModel throws ClassCastException here; MVModel, the bean this holder is
            // registered for, passes.
            BindingHelper.bind(position, mvCardLarge, (BaseModel)data, onItemTrackListener);
        }
    }
}
