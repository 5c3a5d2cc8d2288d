package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @GenreName 京剧简单模式流派信息数据类
 * @Description: 简单模式流派信息
 */
data class JingEasySubinstInfoModel(
    // 流派icon地址
    @SerializedName("iconUrl")
    val iconUrl: String,
    // 父流派ID
    @SerializedName("parentSubinstId")
    val parentSubinstId: String,
    // 流派ID
    @SerializedName("subinstId")
    val subinstId: String,
    // 流派名称
    @SerializedName("subinstName")
    val subinstName: String
) : Serializable
