/*
 * Response body for a barrage shake; Gson reads the JSON field addCommentVO into barrage.
 */
package com.sl.whale.module.feed.list.product.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel
import com.sl.whale.module.feed.comment.model.CommentPO

class ShakeBarrageModel : BaseModel {
    @SerializedName("addCommentVO")
    var barrage: CommentPO? = null
}
