/*
 * Fragment that hands the topic base fragment a recommendation view model and forwards search text
 * to it, but only while the selection state is RECOMMEND.
 */
package com.sl.whale.module.produce.topic.view

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.record.correct.resp.WhaleAssociateTopicResp
import com.sl.whale.module.produce.topic.select.TopicRecommendViewModel
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyViewModelProvider

/**
 * @Describe topic推荐
 */
class WhaleTopicSelectRecommendFragment : WhaleTopicBaseFragment<String, BaseResp<WhaleAssociateTopicResp>, Any>() {

    private val mWhaleTopicSelectRecommendViewModel: TopicRecommendViewModel by lazyViewModelProvider()

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<WhaleAssociateTopicResp>, Any> {
        return mWhaleTopicSelectRecommendViewModel
    }

    /**
     * Called with the entered text and the current state. In the ASSOCIATE state the call does
     * nothing here, so no recommend request is sent.
     */
    override fun loadData(str: String, state: WhaleTopicSelectState) {
        if(state == WhaleTopicSelectState.RECOMMEND){
            mWhaleTopicSelectRecommendViewModel.search(str)
        }
    }
}
