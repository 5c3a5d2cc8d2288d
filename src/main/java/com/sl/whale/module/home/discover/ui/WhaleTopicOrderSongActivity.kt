/*
 * Shows the songs of one topic in a paged list. The topic id and name come from the activity's
 * params; a custom factory passes them into TopicSongsViewModel's constructor, and the topic id is
 * submitted once the content view exists. The layout supplies the state view, the list and a back
 * button, and the page properties report the topic id for tracking.
 */
package com.sl.whale.module.home.discover.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.discover.repository.resp.WhaleTopicOrderSongResp
import com.sl.whale.module.home.discover.topic.TopicSongsViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.XiamiPagedListActivity
import com.selvanix.music.uibase.ui.helper.ActivityUiHelper
import kotlinx.android.synthetic.main.whale_activity_topic_order_song.*

class WhaleTopicOrderSongActivity : XiamiPagedListActivity<String, BaseResp<WhaleTopicOrderSongResp>, Any>(), View.OnClickListener,
        IWhalePageNameHolder, IPagePropertyHolder {


    // A factory is needed because the view model takes constructor arguments; the provider calls
    // it only when it holds no instance for this activity, and missing keys become "".
    private val mTopicOrderSongViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val topicId = params.getString("topicId", "")
                val topicName = params.getString("topicName", "")
                // The cast is unchecked: the factory always builds a TopicSongsViewModel, which
                // matches the only class it is requested with.
                return TopicSongsViewModel(topicId, topicName) as T
            }
        }).get(TopicSongsViewModel::class.java)
    }


    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<WhaleTopicOrderSongResp>, Any> {
        return mTopicOrderSongViewModel
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mTopicOrderSongViewModel.run {
            // Same key as the factory, so the submitted id matches the one the view model was
            // built with.
            val id = params.getString("topicId", "")
            submit(id)
        }
    }

    override fun onStart() {
        super.onStart()
        ActivityUiHelper.configure(this, true)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_topic_order_song, viewGroup)
    }

    // Both ids must exist in whale_activity_topic_order_song, or the base class cannot find its
    // views.
    override fun getStateViewId() = R.id.layout_state

    override fun getRecyclerViewId() = R.id.recycleView

    override fun initListener() {
        super.initListener()
        // back is the layout's view, reached through the synthetic import.
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the back button is handled; clicks from any other view fall through and are
            // ignored.
            R.id.back -> super.onBackPressed()
        }

    }

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.songPickTopicPage

    override fun getPageProperties(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            // A missing topicId is reported as "" rather than being left out of the map.
            val id = params.getString("topicId", "")
            this["topic_id"] = id
        }
    }
}
