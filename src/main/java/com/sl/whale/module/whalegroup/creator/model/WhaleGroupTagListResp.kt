/*
 * Response model with a tag list that Gson reads from the key tagList and that defaults to null.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class WhaleGroupTagListResp : BaseModel {
    @SerializedName("tagList")
    var tagList: List<GroupTag>? = null
}
