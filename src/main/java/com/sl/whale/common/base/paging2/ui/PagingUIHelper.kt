/*
 * Connects a paging screen's views to a prefetch data manager. bindView finds the state layout and
 * RecyclerView, takes the data helper from IPagingDataUI, and then sets up swipe refresh, the
 * list, the state layout and the observers, in that order. The data LiveData replaces the
 * adapter's list. The action LiveData sends single-item or range notifications. The state LiveData
 * stops the refresh spinner and switches the state layout. Scrolling near the end and taps on
 * footers or error states go back through dataHelper to the same manager.
 */
package com.sl.whale.common.base.paging2.ui

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.sl.whale.common.base.paging2.PagingAction
import com.sl.whale.common.base.paging2.PrefetchFooterViewHolder
import com.sl.whale.common.base.paging2.PrefetchItemProvider
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout

class PagingUIHelper(private val lifecycleOwner: LifecycleOwner, private val pagedListUI: IPagingDataUI) {

    private var stateLayout: StateLayout? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var pagingAdapter: PrefetchItemProvider? = null
    /**
     * This is assigned in bindView. Reading it earlier throws
     * UninitializedPropertyAccessException, so any listener or hook must not fire before binding.
     */
    lateinit var dataHelper: IPrefetchDataHelper<*>

    fun bindView(view: View) {
        stateLayout = view.findViewById(pagedListUI.getStateViewId())
        recyclerView = view.findViewById(pagedListUI.getRecyclerViewId())
        dataHelper = pagedListUI.getDataHelper()

        // 刷新控件
        setupSwipeRefresh(view)
        // 列表
        setupRecyclerView()
        // 状态布局
        setupStateLayout()
        // 监听数据
        observeData()
    }

    /**
     * 监听数据
     */
    private fun observeData() {

        // Null emissions are ignored. A non-null list replaces the adapter's whole data set.
        dataHelper.getDataManager().getDataLiveData().observe(lifecycleOwner, Observer { data ->
            if (data != null) {
                pagingAdapter?.setData(data)
            }
        })

        dataHelper.getDataManager().getActionLiveData().observe(lifecycleOwner, Observer { event ->
            if (event != null) {
                pagingAdapter?.run {
                    // Each action maps to one notify call. APPEND inserts event.size items
                    // starting at event.index. Any other action is ignored.
                    when(event.action) {
                        PagingAction.REMOVE -> notifyItemRemoved(event.index)
                        PagingAction.INSERT -> notifyItemInserted(event.index)
                        PagingAction.APPEND -> notifyItemRangeInserted(event.index, event.size)
                        PagingAction.REPLACE -> notifyItemChanged(event.index)
                        else -> {}
                    }
                }

            }
        })

        // Every state emission ends the pull-to-refresh spinner, whatever the state is, before the
        // state layout changes.
        dataHelper.getDataManager().getStateLiveData().observe(lifecycleOwner, Observer { state ->
            swipeRefreshLayout?.run {
                if (isRefreshing) {
                    isRefreshing = false
                }
            }
            stateLayout?.changeState(state)

        })
    }

    /**
     * 刷新控件
     */
    private fun setupSwipeRefresh(view: View) {
        if (pagedListUI.onEnableSwipeRefresh()) {

            // This stays null when swipe refresh is disabled, so the state observer skips the
            // spinner reset.
            swipeRefreshLayout = view.findViewById(pagedListUI.getSwipeRefreshLayoutId())
            swipeRefreshLayout?.setOnRefreshListener {
                // The screen's hook runs before the reload starts.
                pagedListUI.onRefresh()
                dataHelper.refresh()
            }
        }

    }

    /**
     * 初始列表
     */
    private fun setupRecyclerView() {
        recyclerView?.layoutManager = pagedListUI.createLayoutManager()
        pagingAdapter = pagedListUI.pagingAdapter
        // 预加载
        pagingAdapter?.setPreDataFetch { position, totalSize ->
            if (totalSize > 1 && totalSize - position <= getPrefetchDistance()) {
                // This fires only when the list has more than one item and the reported position
                // is within getPrefetchDistance of the end. For example, with 30 items and a
                // distance of 10, position 20 triggers it (30 - 20 = 10) but position 19 does not
                // (30 - 19 = 11).
                dataHelper.getDataManager().resetAndFetch()
            }
        }
        recyclerView?.adapter = pagingAdapter
        pagingAdapter?.setOnLegoViewHolderListener(LegoViewHolderListener2())
    }

    /**
     * 获取预加载距离
     */
    open fun getPrefetchDistance(): Int {
        return 10
    }

    /**
     * 初始化状态布局
     */
    private fun setupStateLayout() {

        stateLayout?.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                // Only the Error, WifiOnly and NoNetwork states reload on tap. Taps in any other
                // state do nothing.
                when(state) {
                    StateLayout.State.Error,
                    StateLayout.State.WifiOnly,
                    StateLayout.State.NoNetwork -> dataHelper.refresh()
                    else -> {}
                }
            }
        })
    }

    /**
     * Footer holders get a retry callback that calls the data manager directly. The screen's
     * creation hook then runs for every holder, footer or not.
     */
    private inner class LegoViewHolderListener2 : OnLegoViewHolderListener {
        override fun onCreate(it: ILegoViewHolder) {
            (it as? PrefetchFooterViewHolder)?.retry = {
                dataHelper.getDataManager().retry()
            }
            pagedListUI.onLegoViewHolderCreated(it)
        }
    }
}
