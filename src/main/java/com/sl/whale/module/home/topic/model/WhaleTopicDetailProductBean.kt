/*
 * List item wrapping one WhaleTopicDetailProductResp for WhaleTopicDetailProductViewHolder;
 * showTop starts false and data stays null until assigned.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.module.home.topic.repository.resp.WhaleTopicDetailProductResp
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleTopicDetailProductViewHolder::class)
class WhaleTopicDetailProductBean : Serializable {
    var showTop: Boolean = false
    var data: WhaleTopicDetailProductResp? = null
}
