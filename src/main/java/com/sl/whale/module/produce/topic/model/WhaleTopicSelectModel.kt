/*
 * Holds one topic row with zero and empty defaults and implements Serializable; the annotation
 * pairs it with WhaleTopicSelectViewHolder.
 */
package com.sl.whale.module.produce.topic.model

import com.sl.whale.module.produce.topic.viewholder.WhaleTopicSelectViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleTopicSelectViewHolder::class)
class WhaleTopicSelectModel : Serializable {
    /**
     * 话题ID
     */
    var id: Long = 0

    /**
     * 权重
     */
    var top_weight: Long = 0

    /**
     * 视频数量
     */
    var video_count: Long = 0

    /**
     * 话题名
     */
    var topic_name: String = ""

    /**
     * 创建时间
     */
    var create_time: String = ""
}
