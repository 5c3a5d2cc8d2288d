/*
 * Base fragment for prefetch paging lists that supplies IPagingDataUI defaults: swipe refresh
 * enabled, fixed view ids, a vertical SafeLinearLayoutManager and its own PrefetchItemProvider.
 * onContentViewInit inflates a layout with or without a refresh container, and
 * onContentViewCreated then passes the view to PagingUIHelper.bindView, which looks up those ids.
 */
package com.sl.whale.common.base.paging2.ui

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchItemProvider
import com.sl.whale.module.userbarragelist.ui.SafeLinearLayoutManager
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * Describe: 预加载方式的分页列表
 */
abstract class XiamiPrefetchPagingFragment : XiamiUiBaseFragment(), IPagingDataUI {

    private val mPagedListUIHelper = PagingUIHelper(this, this)
    protected val mAdapter = PrefetchItemProvider()

    override fun onEnableSwipeRefresh(): Boolean {
        return true
    }

    /**
     * This empty hook is called by PagingUIHelper before each swipe-triggered reload.
     */
    override fun onRefresh() {
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.swipe_refresh
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun getRecyclerViewId(): Int {
        return R.id.refresh_recycler
    }

    /**
     * Overrides must call super so that bindView still runs. The view!! throws if the content view
     * is null.
     */
    @CallSuper
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mPagedListUIHelper.bindView(view!!)
    }

    override fun getPagingAdapter(): PrefetchItemProvider {
        return mAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout choice must match onEnableSwipeRefresh, because bindView looks up the swipe
        // refresh id only when that returns true.
        val view = inflaterView(inflater, if (onEnableSwipeRefresh()) R.layout.common_xiami_refresh_paging_layout else R.layout.common_xiami_paging_layout, container)
        return view
    }

    /**
     * This no-op hook receives every created view holder after footer retry wiring.
     */
    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
    }
}
