/*
 * Holder for a two-item headline cell. initView inflates the cell layout and passes it to a
 * HeadlineItemListBinder, which gathers the left and right items. bindData then hands the data,
 * the position and the inherited onItemTrackListener to that binder.
 */
package com.selvanix.music.component.biz.headline.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.biz.headline.SingleHeadlineItem;
import com.selvanix.music.component.biz.headline.model.HeadlineCellModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.uikit.LegoViewHolder;

@LegoViewHolder(bean = HeadlineCellModel.class)
public class HeadlineCellViewHolder extends BaseLegoViewHolder{

    private SingleHeadlineItem layoutInsightLarge;
    private HeadlineItemListBinder headlineViewBinder;
    private View mRootView;
    @Override
    public View initView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the view its layout params without
        // adding it to the parent. The returned view is left for the caller to attach.
        View view = inflater.inflate(ComponentLayoutIds.component_cell_headline, parent, false);
        // The root view is kept for setBackGround, so calling setBackGround before initView would
        // dereference null.
        mRootView = view;
        // A new binder is created on each initView, so it only ever sees views from the layout
        // inflated here.
        headlineViewBinder = new HeadlineItemListBinder();
        headlineViewBinder.initView(view);
        return view;
    }
    public void setBackGround(int background){
            mRootView.setBackgroundColor(background);
    }
    @Override
    public void bindData(Object data, int pos, @Nullable Bundle payloads) {
        // Passes the listener's current value, so a listener set after this bind reaches the items
        // only at the next bindData.
        headlineViewBinder.bindData(data,pos,onItemTrackListener);
    }

}
