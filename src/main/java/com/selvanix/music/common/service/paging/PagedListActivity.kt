/*
 * Base activity for a single paged list. It builds the adapter and a vertical, non-reversed layout
 * manager. View lookup, view model wiring and observation are left to a PagedListUiHelper, which
 * gets this activity as both its lifecycle owner and its UI callbacks.
 */
package com.selvanix.music.common.service.paging

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity

/**
 * 单页列表BaseActivity
 */
abstract class PagedListActivity<Request, Response, PO> : XiamiUiBaseActivity(), IPagedListUI<Request, Response, PO> {

    private val mPagedListUIHelper: PagedListUiHelper<Request, Response, PO> = PagedListUiHelper(this, this)


    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // A null view throws here, because the helper needs the content view to find its child
        // views.
        mPagedListUIHelper.onContentViewCreated(view!!)
    }

    override fun onCreatePagedListAdapter(): PagedListAdapter {
        return PagedListAdapter(Runnable {
            // This is read only when the adapter's retry action runs, and the helper assigns the
            // view model right after creating this adapter.
            mPagedListUIHelper.mPagedListViewModel.retry()
        }).also {
            onPagedListAdapterCreated(it)
        }

    }

    abstract fun onPagedListAdapterCreated(adapter: PagedListAdapter)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }
}
