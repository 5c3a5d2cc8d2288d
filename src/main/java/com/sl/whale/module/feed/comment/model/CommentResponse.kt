/*
 * Gson-mapped page of comments: new and hot lists under renamed keys, pick-user entries, and
 * counts kept as strings.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class CommentResponse : Serializable {
    @SerializedName("newComments")
    var list: List<CommentPO> = ArrayList()
    @SerializedName("hotComments")
    var hot: List<CommentPO> = ArrayList()
    /**
     * No SerializedName here, so Gson matches the property name as it stands.
     */
    var pickUserVOs: List<CommentPO> = ArrayList()
    /**
     * 审核评论数
     */
    var pickUserCount: String? = ""
    /**
     * 评论总条数
     */
    var commentCount: String? = ""
}
