/*
 * Declares the callbacks through which a feed list item reports user actions to its host, mostly
 * passing the FeedVO involved, along with impression, touch-status and enable signals.
 */
package com.sl.whale.module.feed.list.viewholder

import com.sl.whale.common.model.data.ActionData
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.home.topic.repository.resp.TopicResp

interface IFeedClickCallBack {

    fun onClickUser(bean: FeedVO)

    fun onClickFeed(bean: FeedVO)

    /**
     * The barrage argument may be null, so implementers must handle a click with no barrage.
     */
    fun onClickBarrage(voiceBarrage: VoiceBarrage?)

    fun onTouchStatus(status: Int)

    fun onClickRecord(bean: FeedVO)

    fun onClickTopicDetail(topicResp: TopicResp)

    fun onClickFollow(bean: FeedVO)

    /**
     * forceFav is nullable and defaults to false, so callers may omit it; the caller receives a
     * Boolean result.
     */
    fun onClickFav(bean: FeedVO, forceFav: Boolean? = false): Boolean

    fun onClickPlaySame(bean: FeedVO)

    fun onClickDuet(bean: FeedVO)

    fun onClickComment(bean: FeedVO)

    fun onClickShare(bean: FeedVO)

    /**
     * data is typed Any, so implementers must check its type before use.
     */
    fun onClickDuetHeadImage(bean: FeedVO, data: Any)

    fun onCommentRecordEnable(enable: Boolean)

    fun onClickAction(action: ActionData<Any>)

    fun impresssion(bean: FeedVO)

    fun onSlidingEventClose(enable: Boolean)

    fun onLongClickToRecordComment(feedVO: FeedVO)
}
