/*
 * Fragment base for paged lists with fixed layouts and view ids, using the refresh layout when
 * onEnableSwipeRefresh returns true. By default swipe refresh is off and onRefresh is empty, so a
 * subclass overrides both to get pull-to-refresh, and then getSwipeRefreshLayoutId names the swipe
 * view.
 */
package com.selvanix.music.common.service.paging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvanix.music.common.service.R

abstract class XiamiPagedListFragment<Request, Response, PO> : PagedListFragment<Request, Response, PO>() {
    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(layoutInflater, if (onEnableSwipeRefresh()) R.layout.common_xiami_refresh_paging_layout else R.layout.common_xiami_paging_layout, viewGroup)
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun getRecyclerViewId(): Int {
        return R.id.refresh_recycler
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.swipe_refresh
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun onRefresh() {

    }
}
