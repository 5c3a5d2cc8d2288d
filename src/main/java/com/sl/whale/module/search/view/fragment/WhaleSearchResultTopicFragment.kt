/*
 * Shows topic-only search results and tracks the events that topic rows report. It follows the
 * song results fragment. Queries go to a fragment-scoped topic view model, which
 * `onCreateViewModel` also returns and which receives `isClickFromSearchAll` once the content view
 * is created. Each topic view holder gets a tracking listener when the adapter creates it.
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
import com.sl.whale.module.search.base.PagedListIndexFinder
import com.sl.whale.module.search.model.resp.WhaleSearchTopicResp
import com.sl.whale.module.search.view.viewholder.WhaleSearchTopicViewHolder
import com.sl.whale.module.search.viewmodel.WhaleSearchTopicViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.ArrayList

class WhaleSearchResultTopicFragment : WhaleSearchResultBaseFragment<String, BaseResp<ArrayList<WhaleSearchTopicResp>>, Any>(), IWhalePageNameHolder {

    private val mViewModel: WhaleSearchTopicViewModel by lazyValue {
        ViewModelProviders.of(this).get(WhaleSearchTopicViewModel::class.java)
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SEARCH_TOPIC_RESULT
    }

    override fun loadData(query: String) {
        mViewModel.search(query)
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<ArrayList<WhaleSearchTopicResp>>, Any> {
        return mViewModel
    }

    /**
     * Runs after `super`, so the base class handles the view before the flag reaches the view
     * model.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mViewModel.setClickFromSearchAll(isClickFromSearchAll())
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                if (it is WhaleSearchTopicViewHolder) {
                    it.mLegoViewHolderListener = (object : LegoViewHolderListener {
                        // Keeps the holder's event name and properties, then writes `type`,
                        // `keyword` and `click_pos` over them. These three keys therefore always
                        // come from this fragment. On the combined results page, the holder's
                        // properties win over `keyword` and `click_pos` instead.
                        override fun onTrack(eventName: String, properties: Map<Any, Any>, data: Any?) {
                            val param = hashMapOf<Any, Any?>()
                            param.putAll(properties)
                            param["type"] = "话题结果"
                            param["keyword"] = mViewModel.queryText
                            param["click_pos"] = PagedListIndexFinder.indexOf(adapter, data)
                            UtTrackHelper.commitTrack("话题搜索结果页", eventName, param)
                        }
                    })
                }
            }
        })
    }
}
