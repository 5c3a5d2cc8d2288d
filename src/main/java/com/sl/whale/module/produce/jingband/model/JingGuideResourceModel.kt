package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @GenreName 京剧乐队助手资源信息
 * @Description: 京剧乐队助手资源信息
 */
data class JingGuideResourceModel(
    // 音量
    @SerializedName("volume")
    val volume: Float,
    // 声像
    @SerializedName("pan")
    val pan: Float,
    // 简单模式资源信息
    @SerializedName("resourceInfo")
    val resourceInfo: JingEasyResourceInfoModel?
) : Serializable
