/*
 * Base for paged topic-list fragments that share one topic-selection view model with the host
 * activity. After the content view is created, it observes that view model's select state and
 * hands each non-null pair to the subclass's loadData, with the second value as the query and the
 * first as the state. Tapping a topic row sends that topic's name to the view model's
 * onInputChanged. The remaining overrides supply the layout, the recycler and state view ids, and
 * the skin setting.
 */
package com.sl.whale.module.produce.topic.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.topic.model.WhaleTopicSelectModel
import com.sl.whale.module.produce.topic.viewholder.WhaleTopicSelectViewHolder
import com.sl.whale.module.produce.topic.viewmodel.WhaleTopicSelectViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.ktx.core.unsafeLazy

abstract class WhaleTopicBaseFragment<Request, Reponse, Any> : BasePagedListFragment<Request, Reponse, Any>() {

    /**
     * Fetched from the activity rather than the fragment, so fragments in the same activity share
     * one instance; activity!! throws if first read before attachment.
     */
    private val mTopicViewModel by unsafeLazy { ViewModelProviders.of(activity!!).get(WhaleTopicSelectViewModel::class.java) }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initObserver()
    }

    abstract fun loadData(query: String, state: WhaleTopicSelectState)

    private fun initObserver() {
        // With the fragment as lifecycle owner, delivery follows its lifecycle; null values are
        // ignored.
        mTopicViewModel.selectState.observe(this, Observer {
            it?.run { loadData(this.second, this.first) }
        })
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        // Only WhaleTopicSelectViewHolder rows get the click listener, and only
        // WhaleTopicSelectModel clicks are forwarded.
        adapter.setOnLegoViewHolderListener { holder ->
            (holder as? WhaleTopicSelectViewHolder)?.setOnClickListener(CommonOnClickListener { v, model ->
                (model as? WhaleTopicSelectModel)?.run {
                    mTopicViewModel.onInputChanged(this.topic_name)
                }
            })
        }
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recycleView
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.whale_topic_base_fragment, viewGroup)
    }

    override fun isApplySkinBg(): Boolean = false

}
