/*
 * Contract a paging list screen implements to supply its RecyclerView, state view and
 * swipe-refresh ids, layout manager, data helper and adapter, and to receive refresh and
 * view-holder-created callbacks.
 */
package com.sl.whale.common.base.paging2.ui;

import android.support.v7.widget.RecyclerView;

import com.sl.whale.common.base.paging2.PrefetchItemProvider;
import com.selvanix.music.uikit.lego.ILegoViewHolder;

public interface IPagingDataUI {
    int getRecyclerViewId();

    RecyclerView.LayoutManager createLayoutManager();

    IPrefetchDataHelper getDataHelper();

    PrefetchItemProvider getPagingAdapter();

    int getStateViewId();

    int getSwipeRefreshLayoutId();

    boolean onEnableSwipeRefresh();

    void onRefresh();

    void onLegoViewHolderCreated(ILegoViewHolder viewHolder);
}
