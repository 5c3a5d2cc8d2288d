/*
 * Paged list fragment base that keeps the Request, Response and PO type parameters of
 * XiamiPagedListFragment and only replaces the list's layout manager with a
 * SafeLinearLayoutManager.
 */
package com.sl.whale.common.base

import android.support.v7.widget.RecyclerView
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.selvanix.music.common.service.paging.XiamiPagedListFragment

abstract class BasePagedListFragment<Request, Response, PO>
    : XiamiPagedListFragment<Request, Response, PO>() {
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return SafeLinearLayoutManager(context)
    }
}
