/*
 * Like result for one comment: its id and the like count, zero if absent.
 */
package com.sl.whale.module.letter.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LikeCommentResp : Serializable {
    @SerializedName("commentId")
    var commentId: String? = null

    @SerializedName("likeCount")
    var likeCount: Int = 0
}
