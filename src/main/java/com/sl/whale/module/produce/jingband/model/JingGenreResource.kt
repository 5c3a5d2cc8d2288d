/*
 * Serializable record of one band genre's resources, whose checkUnValid reports entries that lack
 * a required ID or URL.
 */
package com.sl.whale.module.produce.jingband.model

import java.io.Serializable

/**
 * 京剧乐队单个流派资源
 */
data class JingGenreResource(
    // 流派ID
    val genreSubinstId: String,
    // 是否上台演奏
    val onStage: String,
    // 声像
    val pan: String,
    // 节奏信息文件地址
    val patsUrl: String,
    // 节奏信息文件版本
    val patsVersion: String,
    // 资源信息
    val resourceInfo: ResourceInfo?,
    // 流派信息
    val subinstInfo: SubinstInfo?,
    // 音量
    val volume: String,
) : Serializable {
    /**
     * 是否为无效值数据
     */
    fun checkUnValid(): Boolean {
        if (genreSubinstId.isNullOrEmpty()) {
            return true
        }
        // The null check on resourceInfo must come before the field reads below; subinstInfo,
        // volume and pan are never checked.
        if (patsUrl.isNullOrEmpty() || resourceInfo == null) {
            return true
        }
        if (resourceInfo.resourceId.isNullOrEmpty()) {
            return true
        }
        if (resourceInfo.resourceUrl.isNullOrEmpty()) {
            return true
        }

        // Valid only when all four required fields are non-empty.
        return false
    }
}
