/*
 * Inflates the two-column MV cell layout and delegates the work to an MVCellViewBinder. initView
 * creates the binder and lets it find the two item views, and bindData passes the data, the
 * position and the inherited onItemTrackListener to that binder.
 */
package com.selvanix.music.component.biz.mv.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.biz.mv.model.MVCellViewModel;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.uikit.LegoViewHolder;

/**
 * MV的1*2类型的CellVH定义
 */
@LegoViewHolder(bean = MVCellViewModel.class)
public class MVCellViewHolder extends BaseLegoViewHolder {

    private MVCellViewBinder mvCellViewBinder; //Cell块
    private View mRootView;

    @Override
    public View initView(ViewGroup parent) {
        //1-inflate
        LinearLayout cellRootView = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(ComponentLayoutIds.component_cell_mv, parent, false);
        //2-root view
        mRootView = cellRootView;
        //3-create ViewBinder
        mvCellViewBinder = new MVCellViewBinder();
        //4-initView in ViewBinder
        mvCellViewBinder.initView(mRootView);
        //5-返回给Adapter的view
        return cellRootView;
    }

    public void setBackGround(int color) {
        // Requires initView to have run; before that mRootView is null and this call throws a
        // NullPointerException.
        mRootView.setBackgroundColor(color);
    }

    @Override
    public void bindData(Object data, int position, @Nullable Bundle payloads) {
        // No type check here; whatever data arrives is handed to the binder as is.
        mvCellViewBinder.bindData(data, position, onItemTrackListener);
    }
}
