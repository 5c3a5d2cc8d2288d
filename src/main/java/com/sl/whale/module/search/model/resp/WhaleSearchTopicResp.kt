/*
 * Gson model of one topic in search results, with LegoBean naming WhaleSearchTopicViewHolder;
 * numeric fields default to -1 and text to empty, so a key absent from the JSON leaves those
 * values.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.search.view.viewholder.WhaleSearchTopicViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleSearchTopicViewHolder::class)
class WhaleSearchTopicResp : Serializable {
    @SerializedName("id")
    var id: Int = -1

    @SerializedName("topic_name")
    var topic_name: String = ""

    /**
     * tpoic_desc and topic_desc are separate fields, each filled only from its own key, so a reply
     * may set one and leave the other empty.
     */
    @SerializedName("tpoic_desc")
    var tpoic_desc: String = ""

    @SerializedName("topic_type")
    var topic_type: Int = -1

    @SerializedName("top_weight")
    var top_weight: Int = -1

    @SerializedName("launch_user_id")
    var launch_user_id: Long = -1

    @SerializedName("cover_url")
    var cover_url: String = ""

    @SerializedName("create_time")
    var create_time: String = ""

    @SerializedName("content_num")
    var content_num: Int = -1

    @SerializedName("topic_desc")
    var topic_desc: String = ""

    /**
     * traceId
     */
    @SerializedName(value = "trace_id")
    var trace_id: String = ""

    /**
     * bucket
     */
    @SerializedName(value = "bucket")
    var bucket: String = ""

}
