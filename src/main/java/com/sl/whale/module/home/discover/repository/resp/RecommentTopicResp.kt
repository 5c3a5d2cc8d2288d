/*
 * Gson model of one recommended topic: string id, name, weight and creation time plus its list of
 * user works; LegoBean binds it to RecommendTopicViewHolder.
 */
package com.sl.whale.module.home.discover.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.discover.viewholder.RecommendTopicViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = RecommendTopicViewHolder::class)
class RecommentTopicResp : Serializable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("topic_name")
    var topic_name: String? = null
    @SerializedName("top_weight")
    var top_weight: String? = null
    @SerializedName("create_time")
    var create_time: String? = null
    /**
     * Left null when video_list is absent from the JSON.
     */
    @SerializedName("video_list")
    var video_list: ArrayList<UserWorkResp>? = null
}
