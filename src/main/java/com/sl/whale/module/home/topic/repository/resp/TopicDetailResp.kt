/*
 * Reuses UserWorkResp unchanged, adding only the LegoBean binding so topic detail items are drawn
 * by TopicDetailViewHolder.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.topic.viewholder.TopicDetailViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = TopicDetailViewHolder::class)
class TopicDetailResp : UserWorkResp() {
}
