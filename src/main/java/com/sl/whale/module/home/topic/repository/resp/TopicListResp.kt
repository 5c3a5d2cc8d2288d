/*
 * Page of topic videos from the POST getTopicList. It holds nullable TopicDetailResp entries and a
 * last_id that defaults to 0, matching the last_id field that call sends.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class TopicListResp : Serializable {
    @SerializedName("last_id")
    var last_id: Long  =0

    @SerializedName("recordsTotal")
    var recordsTotal : String? = null

    @SerializedName("data")
    var data: ArrayList<TopicDetailResp?> = arrayListOf()
}
