/*
 * One instrument play mode parsed from JSON, with optional pat and resource parts that
 * checkUnValid inspects.
 */
package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class JingEasyInstPackModel(
    @SerializedName("playmodeId")
    val playmodeId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("subinstId")
    val subinstId: String,
    @SerializedName("volume")
    val volume: Float,
    @SerializedName("pan")
    val pan: Float,
    @SerializedName("patInfo")
    val patInfo: JingEasyPatInfoModel?,//可能为空
    @SerializedName("resourceInfo")
    val resourceInfo: JingEasyResourceInfoModel?//可能为空
) : Serializable {

    // true when any required id or url is missing
    fun checkUnValid() : Boolean {
        // If patInfo is null, the safe call gives null and isNullOrEmpty returns true, so the pack
        // is invalid. The resourceInfo == null test lets the later reads smart-cast, since
        // resourceInfo is a val. The name and subinstId fields are not checked.
        return playmodeId.isEmpty() || patInfo?.patUrl.isNullOrEmpty() || resourceInfo == null || resourceInfo.resourceId.isEmpty()
                || resourceInfo.resourceUrl.isEmpty()
    }
}
