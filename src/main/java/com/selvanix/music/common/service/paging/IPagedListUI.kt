package com.selvanix.music.common.service.paging

import android.support.v7.widget.RecyclerView

/** A page that shows a paged list: the ids of its views, and its adapter, layout and view model. */
interface IPagedListUI<Request, Response, PO> {
    fun getStateViewId(): Int

    fun getRecyclerViewId(): Int

    fun getSwipeRefreshLayoutId(): Int

    fun onEnableSwipeRefresh(): Boolean

    fun onRefresh()

    fun onCreateLayoutManager(): RecyclerView.LayoutManager

    fun onCreatePagedListAdapter(): PagedListAdapter

    fun onCreateViewModel(): PagedListViewModel<Request, Response, PO>
}
