/*
 * Load-more footer item that takes all its state from LoadMoreFooter and is drawn by
 * TopicDetailFooterViewHolder.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.module.home.topic.viewholder.TopicDetailFooterViewHolder
import com.selvanix.music.common.service.paging.loadmore.LoadMoreFooter
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = TopicDetailFooterViewHolder::class)
class TopicDetailFooter : LoadMoreFooter() {
}
