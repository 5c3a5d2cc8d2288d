/*
 * Gson-mapped, Serializable item of the topic association search. Its JSON keys come from
 * SerializedName, so renaming a Kotlin property does not change the key it reads.
 */
package com.sl.whale.module.produce.record.correct.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//话题联想搜索
class WhaleAssociateTopicItemResp : Serializable {

    @SerializedName("id")
    var id: Long = 0//主键ID

    @SerializedName("topWeight")
    var top_weight = 0L //topic的热榜权重

    @SerializedName("videoCounts")
    var video_list_count: Long = 0//话题下视频的数目

    @SerializedName("topicName")
    var topic_name: String = "" //topic话题名

    @SerializedName("createTime")
    var create_time: String = "" //创建时间
}
