/*
 * Holds three recommendation counts that Gson reads under their SerializedName keys; each count is
 * 0 when its key is absent.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecommendCountVO(
    @SerializedName("totalCount")
    var totalCount: Int = 0,
    @SerializedName("unlockCount")
    var unlockCount : Int = 0,
    @SerializedName("remainCount")
    var remainCount : Int = 0
): Serializable
