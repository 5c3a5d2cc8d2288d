/*
 * Shows associate-search results by handing TopicSearchViewModel to WhaleTopicBaseFragment's
 * paging, and it searches only when told the state is ASSOCIATE.
 */
package com.sl.whale.module.produce.topic.view

import android.arch.lifecycle.ViewModelProviders
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.record.correct.resp.WhaleAssociateTopicResp
import com.sl.whale.module.produce.topic.select.TopicSearchViewModel
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyFast

class WhaleTopicSelectAssociaiteFragment : WhaleTopicBaseFragment<String, BaseResp<WhaleAssociateTopicResp>, Any>() {
    /**
     * Scoped by of(this) to this fragment, so this instance is separate from the activity's view
     * model.
     */
    private val mWhaleTopicSelectRecommendViewModel by lazyFast {
        ViewModelProviders.of(this).get(TopicSearchViewModel::class.java)
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<WhaleAssociateTopicResp>, Any> {
        return mWhaleTopicSelectRecommendViewModel
    }

    override fun loadData(str: String, state: WhaleTopicSelectState) {
        // Calls for any other state are ignored.
        if (state == WhaleTopicSelectState.ASSOCIATE) {
            mWhaleTopicSelectRecommendViewModel.search(str)
        }
    }
}
