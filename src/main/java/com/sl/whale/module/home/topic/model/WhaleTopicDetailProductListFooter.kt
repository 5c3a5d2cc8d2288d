/*
 * Footer item for the topic product list that gets all its prefetch behaviour from
 * PrefetchFooterModel and is drawn by WhaleTopicDetailProductListFooterViewHolder.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductListFooterViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleTopicDetailProductListFooterViewHolder::class)
class WhaleTopicDetailProductListFooter : PrefetchFooterModel()
