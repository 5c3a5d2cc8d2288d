/*
 * Gson-mapped wrapper whose single field holds the addCommentVO object, null if the response lacks
 * it.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddCommentPO : Serializable {
    /**
     * 评论发送返回数据
     */
    @SerializedName("addCommentVO")
    var addCommentVO: CommentPO? = null
}
