/*
 * Gson-mapped extra details for a work: activity type, band and play ids, media type, and lyric
 * data read from short j-prefixed keys.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.produce.jingbandv5.model.JingBandLyricInfo
import java.io.Serializable
import java.util.ArrayList

/**
 * 细节扩展信息
 * @properties videoActivityType: 视频活动类型
 */
class ExtInfo : Serializable {
    /**
     * Properties without SerializedName map to JSON keys of the same name and default to empty.
     */
    var videoActivityType: String = ""
    var bandStyleId: String = ""
    var playInstId: String = ""
    /**
     * 精灵5.0 是否包含歌词信息
     */
    @SerializedName("jNeedLyric")
    var jingBandNeedLyric: Boolean = true

    /**
     * 精灵5.0 歌词列表
     */
    @SerializedName("jLyricInfo")
    var jingBandV5LyricInfo: ArrayList<JingBandLyricInfo>? = null

    /**
     * 精灵5.0 歌词截止时间
     */
    @SerializedName("jLyricEnd")
    var jingBandV5LyricEndTime: Long = -1


    /**
     * 媒体类型
     */
    var mediaType = 0

    /**
     * @return 是否是新年MV
     */
    fun isNewYear(): Boolean {
        // Exact string match, so only "1002" counts and an empty or padded type returns false.
        return videoActivityType == NEW_YEAR_MV
    }

    companion object {
        const val NEW_YEAR_MV = "1002"
    }
}
