/*
 * A fragment base that hands its paged-list setup to a PagedListUiHelper once the content view
 * exists, and supplies a default adapter and a vertical layout manager.
 */
package com.selvanix.music.common.service.paging

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment

/** A fragment that shows a paged list (see [PagedListUiHelper]). */
abstract class PagedListFragment<Request, Response, PO> : XiamiUiBaseFragment(), IPagedListUI<Request, Response, PO> {

    private val mPagedListUIHelper: PagedListUiHelper<Request, Response, PO> = PagedListUiHelper(this, this)

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Throws if the content view is null.
        mPagedListUIHelper.onContentViewCreated(view!!)
    }

    override fun onCreatePagedListAdapter(): PagedListAdapter {
        // The retry lambda reads the helper's view model at click time, not when the adapter is
        // built.
        return PagedListAdapter(Runnable {
            mPagedListUIHelper.mPagedListViewModel.retry()
        }).also {
            it.setLifecycleOwner(this)
            onPagedListAdapterCreated(it)
        }
    }

    abstract fun onPagedListAdapterCreated(adapter: PagedListAdapter)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }
}
