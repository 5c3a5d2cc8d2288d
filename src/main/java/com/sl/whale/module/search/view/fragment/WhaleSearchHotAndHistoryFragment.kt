/*
 * Shows the search page's hot-search tags and search-history tags as two wrapping tag lists, and
 * turns taps on those tags into searches. A view model scoped to this fragment loads and keeps the
 * hot and history lists. A second view model, scoped to the activity, is shared with the rest of
 * the search screen: tag taps go into it, and every query it publishes is added back into history
 * here. Both sections start hidden and appear only once their data arrives through LiveData.
 * History is saved when the fragment is destroyed, and taps on error states of the state layout
 * retry the hot-search load.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.search.model.WhaleTagModel
import com.sl.whale.module.search.view.viewholder.WhaleTagViewHolder
import com.sl.whale.module.search.viewmodel.WhaleHotSearchAndHistoryViewModel
import com.sl.whale.module.search.viewmodel.SearchTagViewModel
import com.sl.whale.module.search.viewmodel.WhaleSearchViewModel
import com.selvanix.music.ktx.core.ktLazy
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * 搜索热点和历史词
 */
class WhaleSearchHotAndHistoryFragment : WhaleUiFragment(), View.OnClickListener{
    /**
     * Scoped to this fragment, so the hot and history data belong to this fragment's lifetime.
     */
    private val mSearchHotViewModel by ktLazy {
        ViewModelProviders.of(this).get(WhaleHotSearchAndHistoryViewModel::class.java)
    }

    private val mHotSearchAdapter = LegoAdapter()

    private val mHistoryAdapter = LegoAdapter()

    /**
     * Scoped to the host activity, so it is the same instance the result fragments use. The
     * activity must be attached when this is first read, because it is forced with !!.
     */
    private val mSearchViewModel by ktLazy {
        ViewModelProviders.of(activity!!).get(WhaleSearchViewModel::class.java)
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.whale_search_hot_and_history, parent)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)

        // Observers are registered first and then the hot-search request starts, using the state
        // layout from the inflated view.
        initObserver()
        loadData()
    }

    //标签布局，自动换行
    private val layoutManager: RecyclerView.LayoutManager
        get() {
            // A new manager is built on every read because one LayoutManager can be attached to
            // only one RecyclerView, and the hot and history lists each take their own. Wrap with
            // row direction makes tags flow left to right and break onto new lines.
            val layoutManager = FlexboxLayoutManager(activity)
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW
            return layoutManager
        }

    override fun initView() {
        super.initView()

        //处理recyclerView
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHotRecycleView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHotRecycleView).adapter = mHotSearchAdapter

        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHistoryRecycleView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHistoryRecycleView).adapter = mHistoryAdapter

        // Both sections stay hidden until their data arrives; showHotSearch and showHistory make
        // them visible.
        showOrHideHotSearchView(View.GONE)
        showOrHideHistoryView(View.GONE)

        // The click handler is attached to each holder as it is created. Only WhaleTagViewHolder
        // instances get one, and tap data that is not a WhaleTagModel is ignored.
        mHotSearchAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(viewHolder: ILegoViewHolder) {
                (viewHolder as? WhaleTagViewHolder)?.setOnTagClickListener(object : WhaleTagViewHolder.OnTagClickListener{
                    override fun onTagClick(data: Any?) {
                        (data as? WhaleTagModel)?.let { category->
                            val isThrough = if (category.link.isEmpty()) 0 else 1
                            val properties = mapOf("keyword" to category.name, "is_through" to isThrough)
                            track4Search("点击热门词", properties = properties)

                            // The shared view model decides what a tag tap does; this fragment
                            // only tracks the tap and forwards the tag.
                            mSearchViewModel.onTagClick(category)
                        }
                    }

                })
            }
        })

        mHistoryAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(viewHolder: ILegoViewHolder) {
                (viewHolder as? WhaleTagViewHolder)?.setOnTagClickListener(object : WhaleTagViewHolder.OnTagClickListener{
                    override fun onTagClick(data: Any?) {
                        (data as? WhaleTagModel)?.let { category->
                            track4Search("点击历史词", mapOf("keyword" to category.name))
                            mSearchViewModel.onTagClick(category)
                        }
                    }

                })
            }
        })

        // Every query published on the shared view model, whether typed or from a tag, is recorded
        // in history; null queries are skipped.
        mSearchViewModel?.searchQuery?.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                s?.let {
                    mSearchHotViewModel.addHistory(it)
                }
            }
        })

        // Pushes an updated history list, for example after addHistory, and refreshes only the
        // history section.
        mSearchHotViewModel.tagLiveData.observe(this, object : Observer<ArrayList<WhaleTagModel>> {
            override fun onChanged(t: ArrayList<WhaleTagModel>?) {
                t?.let { history ->
                    showHistory(history)
                }
            }
        })
    }

    private fun loadData() {
        val stateLayout = view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
        // The state layout is handed to the view model, so the view model can switch its states
        // during the load.
        mSearchHotViewModel.loadHotSearch(stateLayout)
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onActionViewCreated(actionView: UiModelActionBarHelper?) {
        super.onActionViewCreated(actionView)
        actionView?.hide()
    }

    private fun initObserver() {
        // One emission carries both lists. A null hot list leaves the hot section hidden, while
        // the history section is shown even when its list is null.
        mSearchHotViewModel.hotSearchLiveData.observe(this, object : Observer<SearchTagViewModel.TagLists> {
            override fun onChanged(t: SearchTagViewModel.TagLists?) {
                showHotSearch(t?.hotSearch)
                showHistory(t?.history)
            }

        })
    }

    private fun showHotSearch(data: ArrayList<WhaleTagModel>?) {
        data?.let {
            showOrHideHotSearchView(View.VISIBLE)
            mHotSearchAdapter.swapData(it)
        }
    }

    private fun showHistory(data: ArrayList<WhaleTagModel>?) {
        // Unlike showHotSearch, this shows the title, clear button and list before the null check,
        // so the section appears even without data.
        showOrHideHistoryView(View.VISIBLE)
        data?.let {
            mHistoryAdapter.swapData(it)
        }
    }

    private fun showOrHideHotSearchView(visibility: Int) {
        view!!.findViewById<TextView>(AppIds.ViewIds.text_hot_search).visibility = visibility
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHotRecycleView).visibility = visibility
    }

    private fun showOrHideHistoryView(visibility: Int) {
        view!!.findViewById<TextView>(AppIds.ViewIds.mSearchHistoryTitle).visibility = visibility
        view!!.findViewById<ImageView>(AppIds.ViewIds.mClearSearchHistory).visibility = visibility
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.mSearchHistoryRecycleView).visibility = visibility
    }

    override fun initListener() {
        super.initListener()

        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout).setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener{
            override fun onClick(state: StateLayout.State?) {
                when(state) {
                    // Only Error and WifiOnly taps retry the hot-search load; taps in any other
                    // state do nothing.
                    StateLayout.State.Error, StateLayout.State.WifiOnly ->mSearchHotViewModel.loadHotSearch(view!!.findViewById(
                        AppIds.ViewIds.stateLayout))
                    else -> {
                    }
                }
            }
        })

        // This fragment handles the clear-history tap itself, in onClick.
        view!!.findViewById<ImageView>(AppIds.ViewIds.mClearSearchHistory).setOnClickListener(this)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so the history held by the view model is persisted each
        // time this fragment is destroyed.
        mSearchHotViewModel.saveHistory()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClearSearchHistory -> {
                // The list is not cleared here; the view model shows the clear-history dialog.
                mSearchHotViewModel.showClearHistoryDialog()
            }
        }
    }

    /**
     * Copies the optional properties into a fresh map, so a null argument commits the event with
     * an empty map. Every event is filed under the search page name.
     */
    private fun track4Search(eventName: String, properties: Map<String, Any?>? = null) {
        val map = HashMap<String, Any?>()
        properties?.let {
            map.putAll(it)
        }

        UtTrackHelper.commitTrack("搜索页", eventName, map)
    }
}
