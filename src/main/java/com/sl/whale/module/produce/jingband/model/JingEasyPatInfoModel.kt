/*
 * Pat entry parsed from JSON. The property instPackId reads the "patId" key, and patUrl reads the
 * "patsUrl" key and may be null.
 */
package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class JingEasyPatInfoModel(
    @SerializedName("patId")
    val instPackId: String,
    @SerializedName("patName")
    val patName: String,
    @SerializedName("patsUrl")
    val patUrl: String?,//可能为空
    @SerializedName("patVersion")
    val patVersion: String
) : Serializable
