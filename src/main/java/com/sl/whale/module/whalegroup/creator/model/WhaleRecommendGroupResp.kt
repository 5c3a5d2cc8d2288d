/*
 * Serializable wrapper for WhaleGroupModel entries that Gson maps from groupInfoVOs and that
 * defaults to null.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleRecommendGroupResp : Serializable {
    @SerializedName("groupInfoVOs")
    val groupInfoVOs: ArrayList<WhaleGroupModel>? = null
}
