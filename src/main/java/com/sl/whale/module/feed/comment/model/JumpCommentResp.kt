/*
 * Gson-mapped pair of comments, an anchor and a root, each null if absent.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class JumpCommentResp:Serializable {
    @SerializedName("anchorComment")
    var anchorComment:CommentPO? = null
    @SerializedName("rootComment")
    var rootComment:CommentPO? = null
}
