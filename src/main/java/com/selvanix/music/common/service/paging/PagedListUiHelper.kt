/*
 * Binds a paged list screen to a PagedListViewModel. onContentViewCreated must run once the
 * content view exists. It finds the views by the ids the UI supplies, installs the UI's layout
 * manager and adapter, and creates the view model. It then observes the paging helper's submit,
 * list, load state and footer streams under mLifecycleOwner, so the adapter, state layout and
 * refresh spinner follow the data.
 */
package com.selvanix.music.common.service.paging

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selvanix.music.common.service.paging.loadmore.FooterState
import com.selvanix.music.uikit.statelayout.StateLayout

class PagedListUiHelper<Request, Response, PO>(private val mLifecycleOwner: LifecycleOwner, private val mPagedListUI: IPagedListUI<Request, Response, PO>) {
    private var mStateLayout: StateLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPagedListAdapter: PagedListAdapter? = null
    /**
     * Assigned in onContentViewCreated, so reading it before that call throws.
     */
    lateinit var mPagedListViewModel: PagedListViewModel<Request, Response, PO>


    fun onContentViewCreated(view: View) {
        mStateLayout = view.findViewById(mPagedListUI.getStateViewId())

        mRecyclerView = view.findViewById(mPagedListUI.getRecyclerViewId())
        // The swipe layout is looked up and given the UI's refresh callback only when the UI
        // enables it, and otherwise it stays null.
        if (mPagedListUI.onEnableSwipeRefresh()) {
            mSwipeRefreshLayout = view.findViewById(mPagedListUI.getSwipeRefreshLayoutId())
            mSwipeRefreshLayout?.setOnRefreshListener { mPagedListUI.onRefresh() }
        }
        mRecyclerView = view.findViewById(mPagedListUI.getRecyclerViewId())
        mRecyclerView?.layoutManager = mPagedListUI.onCreateLayoutManager()
        mPagedListAdapter = mPagedListUI.onCreatePagedListAdapter()
        mRecyclerView?.adapter = mPagedListAdapter
        mPagedListViewModel = mPagedListUI.onCreateViewModel()

        //设置状态页点击回调
        mStateLayout?.setOnClickStateLayoutListener(StateLayout.OnClickStateLayoutListener { state ->
            if (state != null) {
                when (state) {
                    // Tapping an error, Wi-Fi-only or no-network page calls refresh on the view
                    // model, and taps in any other state do nothing.
                    StateLayout.State.Error, StateLayout.State.WifiOnly, StateLayout.State.NoNetwork ->
                        //给与直接刷新
                        mPagedListViewModel.refresh()
                    else -> {
                    }
                }
            }

        })

        //提交
        mPagedListViewModel.pagingHelper.submit.observe(mLifecycleOwner, Observer<Request> {
            // A new submit scrolls to the top and empties the adapter, so rows from the previous
            // request are cleared.
            mRecyclerView?.scrollToPosition(0)
            //列表移除
            mPagedListAdapter?.setList(null)
        }as Observer<Request>)

        //列表数据完成
        mPagedListViewModel.pagingHelper.pagedList.observe(mLifecycleOwner, Observer<PagedList<Any>> {

            mPagedListAdapter?.setList(it)
        }as Observer<PagedList<Any>>)

        //状态框状态
        mPagedListViewModel.pagingHelper.loadState.observe(mLifecycleOwner, Observer<StateLayout.State> { state ->

            if (state == StateLayout.State.Loading) {
                // The state layout is kept off Loading while the spinner is showing, and also when
                // swipe refresh is enabled but its layout was not found, since isRefreshing !=
                // false is true for null.
                if (mPagedListUI.onEnableSwipeRefresh() && mSwipeRefreshLayout?.isRefreshing != false) {
                    return@Observer
                }
                mStateLayout?.changeState(state)
            } else {
                // Any other state ends the pull-to-refresh spinner before the state layout shows
                // that state.
                if (mSwipeRefreshLayout?.isRefreshing == true) {
                    mSwipeRefreshLayout?.isRefreshing = false
                }
                mStateLayout?.changeState(state)
            }
        } )

        //加载更多状态
        mPagedListViewModel.pagingHelper.footerState.observe(mLifecycleOwner, Observer<FooterState> {

            mPagedListAdapter?.setLoadMoreFooter(it)
        }as Observer<FooterState>)
    }

}
