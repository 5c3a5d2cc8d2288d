/*
 * Gson response whose list is filled from the JSON field danmuVOList, staying null when absent.
 */
package com.sl.whale.module.feed.barrage.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.comment.model.CommentPO
import java.io.Serializable

/**
 * 弹幕集合
 */
class VoiceBarrageResp : Serializable {
    @SerializedName("danmuVOList")
    var list: ArrayList<CommentPO>? = null
}
