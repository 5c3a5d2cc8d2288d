/*
 * Shows user search results in a paged list backed by one lazily created view model. loadData
 * passes the query to that view model's search, and onCreateViewModel returns the same instance,
 * so the query being searched and the list share one state. Once the adapter exists, each user
 * view holder it creates gets a track listener. That listener enriches every event with the result
 * type, the current keyword and the item's adapter position before committing it. After the
 * content view is built, the view model learns whether to show a title.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.ViewModelProviders
import android.util.Pair
import android.view.View
import com.sl.whale.common.base.LegoViewHolderListener
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.base.PagedListIndexFinder
import com.sl.whale.module.search.model.resp.WhaleSearchUserResp
import com.sl.whale.module.search.view.viewholder.WhaleSearchUserViewHolder
import com.sl.whale.module.search.viewmodel.WhaleSearchUserViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.ArrayList
import java.util.HashMap

/**
 * 用户搜索结果界面
 */
class WhaleSearchResultUserFragment : WhaleSearchResultBaseFragment<String, BaseResp<ArrayList<WhaleSearchUserResp>>, Any>()
    , IWhalePageNameHolder {
    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.PageIds.userSearchResultPage
    }

    /**
     * Created on first access and scoped to this fragment, so loadData, onCreateViewModel and the
     * track listener all read the same query and list.
     */
    private val mViewModel : WhaleSearchUserViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleSearchUserViewModel::class.java)
    }

    override fun loadData(query: String) {
        mViewModel.search(query)
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<ArrayList<WhaleSearchUserResp>>, Any> {
        return mViewModel
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.lifecycleOwner = this

        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(holder: ILegoViewHolder) {
                // Only user view holders get a track listener; holders of any other type are left
                // as they are.
                if(holder is WhaleSearchUserViewHolder){
                    holder.mLegoViewHolderListener = (object : LegoViewHolderListener{
                        override fun onTrack(eventName: String, properties: Map<Any, Any>, data: Any?) {
                                // The holder's properties are copied into a new map so the added
                                // keys never change the caller's map; the keys set below override
                                // any same-named keys from properties.
                                var properties2 = HashMap<Any,Any?>()
                                properties2.putAll(properties)
                                properties2["type"] = "用户结果"
                                properties2["keyword"] = mViewModel.query

                                // Position of data within the adapter as found by
                                // PagedListIndexFinder; unlike the works fragment, it is stored
                                // without converting it to a string.
                                properties2["click_pos"] = PagedListIndexFinder.indexOf(adapter, data)

                                UtTrackHelper.commitTrack("用户搜索结果页", eventName, properties2)
                        }
                    })
                }
            }
        })

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Runs after the base setup in super, setting titleShown from isClickFromSearchAll.
        mViewModel.titleShown = isClickFromSearchAll()
    }
}
