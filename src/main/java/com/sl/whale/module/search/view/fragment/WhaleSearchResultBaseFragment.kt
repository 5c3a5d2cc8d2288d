/*
 * Base for search result tabs that page through results for the current query; subclasses do the
 * actual request in loadData. Queries come from the activity-scoped search view model shared with
 * the hot/history fragment. They can also come from fragment arguments when the tab is opened from
 * search-all. Each query first passes a network check. When offline, the state layout shows
 * NoNetwork and the query is kept, so a tap on the state layout can resubmit it through the shared
 * view model.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.module.search.viewmodel.WhaleSearchViewModel
import com.selvanix.music.ktx.core.ktLazy
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil2

abstract class WhaleSearchResultBaseFragment<Request,Response,Item> : BasePagedListFragment<Request, Response, Item>() {
    /**
     * Assigned only on the offline path of request, so a retry resubmits the last query that could
     * not be sent, or "" if there is none.
     */
    private var mQuery : String = ""

    /**
     * The same activity-scoped instance the hot/history fragment writes to, so a query issued
     * there reaches every result tab.
     */
    private val mSearchViewModel by ktLazy {
        ViewModelProviders.of(activity!!).get(WhaleSearchViewModel::class.java)
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)

        // Every published query triggers request; a null value becomes an empty query.
        mSearchViewModel.searchQuery.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                request(t?: "")
            }
        })

        showData()
    }

    fun isClickFromSearchAll():Boolean{
        // Read from the fragment arguments; false when the flag is absent.
        return getParams().getBoolean(KEY_CLICK_FROM_SEARCH,false)
    }

    /**
     * 从搜索全部中点进来的，列表去掉顶部边距，并直接按传入的关键词搜索
     */
    private fun showData(){
        val isClickFromSearch = getParams().getBoolean(KEY_CLICK_FROM_SEARCH,false)
        val searchStr = getParams().getString(KEY_SEARCH,"")

        if (isClickFromSearch){
            // The cast requires the RecyclerView's layout params to be FrameLayout.LayoutParams.
            // The top margin is cleared only when the tab is opened from search-all.
            val lp = (view!!.findViewById<RecyclerView>(AppIds.ViewIds.recycleView).getLayoutParams()) as FrameLayout.LayoutParams
            lp.topMargin = DensityUtil.dp2px(0f)
            view!!.findViewById<RecyclerView>(AppIds.ViewIds.recycleView).setLayoutParams(lp)

            // Searches at once with the keyword from the arguments, or "" when it is missing,
            // without waiting for the shared query.
            request(searchStr)
        }
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.whale_search_base_fragment, parent)
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recycleView
    }

    override fun initListener() {
        super.initListener()

        view!!.findViewById<StateLayout>(AppIds.ViewIds.layout_state).setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener{
            override fun onClick(state: StateLayout.State?) {
                when(state) {
                    // NoNetwork and Error taps resubmit the stored query through the shared view
                    // model rather than calling loadData directly.
                    StateLayout.State.NoNetwork, StateLayout.State.Error -> mSearchViewModel.search(mQuery)
                    else -> {
                    }
                }
            }
        })
    }

    private fun request(query: String) {
        if (NetworkUtil2.isNetworkUnavailable()) {
            view!!.findViewById<StateLayout>(AppIds.ViewIds.layout_state).changeState(StateLayout.State.NoNetwork)
            mQuery = query
        } else {
            loadData(query)
        }
    }

    /**
     * Subclasses run the search for the query here; request calls it only when the network check
     * passes.
     */
    abstract fun loadData(query: String)

    companion object {
        // KEY_SEARCH holds the keyword, and KEY_CLICK_FROM_SEARCH holds the search-all flag read
        // by showData and isClickFromSearchAll.
        const val KEY_SEARCH = "search"
        const val KEY_CLICK_FROM_SEARCH = "click_from_search_more"
    }
}
