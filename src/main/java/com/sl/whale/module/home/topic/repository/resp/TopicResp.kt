/*
 * Gson model of a topic with an id, a title and a type, drawn by TopicDetailViewHolder; id starts
 * at 0, type at -1 and title null.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.home.topic.viewholder.TopicDetailViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = TopicDetailViewHolder::class)
class TopicResp : Serializable{
    @SerializedName("id")
    var id : Long? = 0
    @SerializedName("title")
    var title : String? = null
    @SerializedName("type")
    var type : Int? = -1
}
