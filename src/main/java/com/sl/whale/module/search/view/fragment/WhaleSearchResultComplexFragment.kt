/*
 * Shows the combined search results, where works, users, topics and songs share one paged list,
 * and turns row events into tracking events. `loadData` sends the query to a fragment-scoped view
 * model, and `onCreateViewModel` returns that same instance. As the adapter creates each view
 * holder, a hook checks its class and attaches a listener. Each listener merges the keys from
 * `searchGlobalProperties` with its own and commits them through `UtTrackHelper`. Clicking a work
 * also opens the video detail page over every work in the list.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.ViewModelProviders
import android.util.Pair
import android.view.View
import com.sl.whale.common.base.LegoViewHolderListener
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.search.base.PagedListIndexFinder
import com.sl.whale.module.search.model.WhaleSearchWorksCellModel
import com.sl.whale.module.search.model.resp.WhaleSearchComplexResp
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.sl.whale.module.search.view.viewholder.WhaleSearchSongViewHolder
import com.sl.whale.module.search.view.viewholder.WhaleSearchTopicViewHolder
import com.sl.whale.module.search.view.viewholder.WhaleSearchUserViewHolder
import com.sl.whale.module.search.view.viewholder.WhaleSearchWorksViewHolder
import com.sl.whale.module.search.viewmodel.WhaleSearchComplexViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.HashMap

class WhaleSearchResultComplexFragment : WhaleSearchResultBaseFragment<String, BaseResp<WhaleSearchComplexResp>, Any>(), IWhalePageNameHolder {

    /**
     * Obtained through `ViewModelProviders.of(this)`, so it is scoped to this fragment.
     * `loadData`, `onCreateViewModel` and `searchGlobalProperties` all use this one instance, so
     * the keyword in tracking comes from the view model that runs the search.
     */
    private val mSearchComplexViewModel by lazyValue {
        ViewModelProviders.of(this).get(WhaleSearchComplexViewModel::class.java)
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SEARCH_RESULT
    }

    override fun loadData(query: String) {
        mSearchComplexViewModel.search(query)
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<WhaleSearchComplexResp>, Any> {
        return mSearchComplexViewModel
    }

    /**
     * Registers a creation hook rather than wiring rows directly, so every view holder built later
     * gets a listener chosen by its concrete class. Holders of any other class get no listener.
     */
    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setLifecycleOwner(this)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                // The four branches are exclusive type checks. Each listener captures `adapter`,
                // so `click_pos` is looked up in the list that holds the row.
                if (it is WhaleSearchWorksViewHolder) {
                    it.setCellItemClickListener(object : OnCellItemTrackListener {
                        override fun onItemImpress(view: View?, data: Any?, position: Int, row: Int, column: Int) {
                        }

                        // Only a `UserWorkResp` payload acts. For any other data neither the track
                        // event nor the navigation happens.
                        override fun onItemClick(data: Any?, position: Int, row: Int, column: Int) {
                            if (data is UserWorkResp) {
                                val list = arrayListOf<UserWorkResp>()
                                // Flattens the `rowList` of every works cell, in list order, into
                                // one list. For example, cells holding 3 and 2 works give a list
                                // of 5. A null `currentList` leaves the list empty, but the event
                                // and navigation still run.
                                adapter.currentList?.let {
                                    for (cellData in it) {
                                        if (cellData is WhaleSearchWorksCellModel) {
                                            list.addAll((cellData).rowList as List<UserWorkResp>)
                                        }
                                    }
                                }
                                val properties = hashMapOf<Any, Any?>()
                                // Global keys go in first, then the work's id, trace and bucket.
                                // `keyword` and `click_pos` therefore come from
                                // `searchGlobalProperties`, while the row supplies the rest.
                                properties.putAll(searchGlobalProperties(adapter, data))
                                properties["video_id"] = data.id.toString()
                                properties["type"] = "作品结果"
                                properties["trace_id"] = data.trace_id
                                properties["bucket"] = data.bucket
                                UtTrackHelper.commitTrack("作品搜索结果页", "点击作品", properties)

                                // The list is stored under the same id that is passed below as
                                // `keyListId`. The two values must change together.
                                ProductListHelper.setDataList("-2", list)
                                Navigator.from("expectopatronum://videoDetailPage")
                                        .withString(WhaleProductActivity.ProductIntentKeys.keyListId(), "-2")
                                        .withLong(WhaleProductActivity.ProductIntentKeys.keyVideoId(), data.id)
                                        .with(WhaleProductActivity.ProductIntentKeys.keySource(), WhaleProductActivity.ProductIntentKeys.sourceSearch())
                                        .navigate()
                            }
                        }

                    })
                } else if (it is WhaleSearchUserViewHolder) {
                    // User rows supply their own event name. The holder's properties go in first
                    // and the global keys after, so `keyword` and `click_pos` from
                    // `searchGlobalProperties` replace any same keys the holder sent. `type` is
                    // written last and overrides both.
                    it.mLegoViewHolderListener = (object : LegoViewHolderListener {
                        override fun onTrack(eventName: String, properties: Map<Any, Any>, data: Any?) {
                            val param = hashMapOf<Any, Any?>()
                            param.putAll(properties)
                            param.putAll(searchGlobalProperties(adapter, data))
                            param["type"] = "用户结果"
                            UtTrackHelper.commitTrack("用户搜索结果页", eventName, param)
                        }
                    })
                } else if (it is WhaleSearchTopicViewHolder) {
                    // Topic rows merge in the opposite order from user rows. Global keys go in
                    // first and the holder's properties after, so a holder-supplied `keyword` or
                    // `click_pos` wins. `type` still overrides both.
                    it.mLegoViewHolderListener = (object : LegoViewHolderListener {
                        override fun onTrack(eventName: String, properties: Map<Any, Any>, data: Any?) {
                            val param = hashMapOf<Any, Any?>()
                            param.putAll(searchGlobalProperties(adapter, data))
                            param.putAll(properties)
                            param["type"] = "话题结果"
                            UtTrackHelper.commitTrack("话题搜索结果页", eventName, param)
                        }
                    })
                } else if (it is WhaleSearchSongViewHolder) {
                    // Only `onClick` with a `WhaleSearchSongResp` sends an event. Long clicks and
                    // impressions do nothing.
                    it.setLegoViewHolderListener(object : WhaleLegoViewHolderListener {
                        override fun onClick(v: View, data: Any) {
                            if (data is WhaleSearchSongResp) {
                                val properties = hashMapOf<Any, Any?>()
                                properties.putAll(searchGlobalProperties(adapter, data))
                                properties["type"] = "歌曲结果"
                                properties["song_id"] = data.id.toString()
                                properties["trace_id"] = data.trace_id
                                properties["bucket"] = data.bucket
                                UtTrackHelper.commitTrack("歌曲搜索结果页", "点击唱歌", properties)
                            }
                        }

                        override fun onLongClick(v: View, data: Any) {

                        }

                        override fun onImpress(data: Any) {

                        }

                    })
                }
            }

        })
    }

    /**
     * Builds the two keys shared by every event on this page. `keyword` is the view model's
     * current `queryText`, and `click_pos` is the row's position as found by
     * `PagedListIndexFinder` in the given adapter.
     */
    private fun searchGlobalProperties(adapter: PagedListAdapter, data: Any?): HashMap<Any, Any?> {
        val properties = hashMapOf<Any, Any?>()
        properties["keyword"] = mSearchComplexViewModel.queryText
        properties["click_pos"] = PagedListIndexFinder.indexOf(adapter, data)
        return properties
    }
}
