/*
 * Shows song-only search results and sends one tracking event when a song row is clicked. The
 * query goes to a fragment-scoped song view model, which is the same instance `onCreateViewModel`
 * returns. Once the content view exists, that view model is also given the value of
 * `isClickFromSearchAll`. Song view holders get a click listener as the adapter creates them;
 * other holders get none.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.ViewModelProviders
import android.util.Pair
import android.view.View
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.search.base.PagedListIndexFinder
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.sl.whale.module.search.view.viewholder.WhaleSearchSongViewHolder
import com.sl.whale.module.search.viewmodel.WhaleSearchSongViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.ArrayList

class WhaleSearchResultSongFragment : WhaleSearchResultBaseFragment<String, BaseResp<ArrayList<WhaleSearchSongResp>>, Any>(), IWhalePageNameHolder {
    private val mViewModel by lazyValue {
        ViewModelProviders.of(this).get(WhaleSearchSongViewModel::class.java)
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SEARCH_SONG_RESULT
    }

    override fun loadData(query: String) {
        mViewModel.search(query)
    }


    /**
     * Runs after `super`, so the base class handles the view first. It then passes
     * `isClickFromSearchAll` to the view model each time the content view is created.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mViewModel.setClickFromSearchAll(isClickFromSearchAll())
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<ArrayList<WhaleSearchSongResp>>, Any> {
        return mViewModel
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                if (it is WhaleSearchSongViewHolder) {
                    it.setLegoViewHolderListener(object : WhaleLegoViewHolderListener {
                        // Builds the event map in one pass: the song's trace, bucket and id, a
                        // fixed type label, then `keyword` from the view model's query and
                        // `click_pos` from the song's position in this adapter. The keys and event
                        // name match the song branch of the combined results fragment. Clicks on
                        // any other data type send nothing.
                        override fun onClick(v: View, data: Any) {
                            if (data is WhaleSearchSongResp) {
                                val properties = hashMapOf<Any, Any?>()
                                properties["trace_id"] = data.trace_id
                                properties["bucket"] = data.bucket
                                properties["song_id"] = data.id.toString()
                                properties["type"] = "歌曲结果"
                                properties["keyword"] = mViewModel.queryText
                                properties["click_pos"] = PagedListIndexFinder.indexOf(adapter, data)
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
}
