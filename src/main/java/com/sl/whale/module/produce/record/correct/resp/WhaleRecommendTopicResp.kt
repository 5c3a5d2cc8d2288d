/*
 * Gson-mapped recommended topic that getRecommendTopic returns as a list. Unlike the search item,
 * its JSON keys are snake case, and it also carries the topic's videos as UserWorkResp entries.
 */
package com.sl.whale.module.produce.record.correct.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import java.io.Serializable

class WhaleRecommendTopicResp : Serializable {

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("top_weight")
    var top_weight = 0L

    @SerializedName("video_count")
    var video_count: Long = 0

    @SerializedName("topic_name")
    var topic_name: String = ""

    @SerializedName("create_time")
    var create_time: String = ""

    @SerializedName("video_list")
    var video_list: ArrayList<UserWorkResp> = ArrayList()
}
