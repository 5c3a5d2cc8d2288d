package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @GenreName 京剧简单模式资源信息数据类
 * @Description: 简单模式资源信息
 */
data class JingEasyResourceInfoModel(
    // 资源ID
    @SerializedName("resourceId")
    val resourceId: String,
    // 资源名称
    @SerializedName("resourceName")
    val resourceName: String,
    // 资源解析地址
    @SerializedName("resourceParseUrl")
    val resourceParseUrl: String,
    // 资源类型
    @SerializedName("resourceType")
    val resourceType: String,
    // 资源地址
    @SerializedName("resourceUrl")
    val resourceUrl: String,
    // 资源版本
    @SerializedName("resourceVersion")
    val resourceVersion: String,
) : Serializable
