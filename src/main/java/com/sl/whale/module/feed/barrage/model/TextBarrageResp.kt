/*
 * Gson maps textDanmuVOList to a nullable list of CommentPO and tipVO to a TipResp, which starts
 * as a new instance.
 */
package com.sl.whale.module.feed.barrage.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.TipResp

import java.io.Serializable
import java.util.ArrayList

class TextBarrageResp : Serializable {
    @SerializedName("textDanmuVOList")
    var list: ArrayList<CommentPO>? = null
    @SerializedName("tipVO")
    var tipVO = TipResp()
}
