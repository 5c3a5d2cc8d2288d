/*
 * Discover feed as a paged list backed by DiscoverListViewModel, started with an empty parameter
 * map once the content view exists and refreshed by swipe. As the adapter creates view holders,
 * every topic row gets the same recycled-view pool, and the banner holder is kept so its
 * auto-slide can follow the fragment's resume and pause.
 */
package com.sl.whale.module.home.discover.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.View
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.home.discover.topic.DiscoverListViewModel
import com.sl.whale.module.home.discover.viewholder.RecommendTopicViewHolder
import com.sl.whale.module.home.discover.viewholder.WhaleBannerViewHolder
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

class WhaleDiscoverFragment : BasePagedListFragment<HashMap<String, Any>, DiscoverListViewModel.DiscoverPage, Any>(), IWhalePageNameHolder {


    private val mDiscoverViewModel by createLazy { ViewModelProviders.of(this).get(DiscoverListViewModel::class.java) }
    /**
     * Pool kept for the fragment's lifetime, holding up to 15 recycled views of view type 0, so
     * nested lists in different topic rows reuse each other's views.
     */
    private val mSharedViewPool = RecyclerView.RecycledViewPool().also {
        it.setMaxRecycledViews(0, 15)
    }

    /**
     * Null until the adapter creates a banner holder, so the lifecycle callbacks use safe calls
     * and do nothing before then.
     */
    private var mHeaderViewHolder: WhaleBannerViewHolder? = null
    private var isVisibleToUser: Boolean = false


    override fun onCreateViewModel(): PagedListViewModel<HashMap<String, Any>, DiscoverListViewModel.DiscoverPage, Any> = mDiscoverViewModel

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setLifecycleOwner(this)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            // Runs as each holder is created; a later banner holder replaces the stored one.
            override fun onCreate(it: ILegoViewHolder) {
                if (it is RecommendTopicViewHolder) {
                    it.setListSharedViewPool(mSharedViewPool)
                }
                if (it is WhaleBannerViewHolder) {
                    mHeaderViewHolder = it
                }
            }
        })
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Loading starts only after the base class has built the content view.
        loadData()
    }


    fun loadData() {
        val params = HashMap<String, Any>()

        // The parameter map is always empty, so the view model gets no filters.
        mDiscoverViewModel.start(params)
    }

    override fun initUiModel() = 0

    override fun onEnableSwipeRefresh() = true

    override fun onRefresh() {
        // Swipe refresh is routed to the same view model that start configured.
        mDiscoverViewModel.refresh()
    }

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.activityPage

    override fun onResume() {
        super.onResume()
        // The banner slides only between resume and pause, so it stops while the fragment is not
        // in the foreground.
        mHeaderViewHolder?.setAutoSlide(true)
    }

    override fun onPause() {
        super.onPause()
        mHeaderViewHolder?.setAutoSlide(false)
    }
}
