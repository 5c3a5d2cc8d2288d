/*
 * Holds one splash ad entry read from JSON by Gson and made Serializable, with times and dates
 * kept as the raw strings or ints they arrive as. equals compares every field except deleted.
 */
package com.sl.whale.module.splash.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdTail: Serializable {

    @SerializedName("escapeTime")
    var escapeTime = 0 //出现时间
    @SerializedName("showTime")
    var showTime = 0 //显示时间
    @SerializedName("adId")
    var adId: String? = "" //广告id
    @SerializedName("showType")
    var showType: String? = "" //显示类型
    /**
     * The JSON key is spelled backgroudColor, so the property can be renamed without breaking the
     * mapping as long as the annotation stays.
     */
    @SerializedName("backgroudColor")
    var backgroundColor: String? = "" //背景颜色
    @SerializedName("picFile")
    var picFile: String? = "" //图片地址
    /**
     * Read from the videoFile key; likewise, expiredAt is read from the expired key.
     */
    @SerializedName("videoFile")
    var videoUrl: String? = "" //视频地址
    @SerializedName("expired")
    var expiredAt: String? = "" //过期时间
    @SerializedName("jumpPageUrl")
    var jumpPageUrl: String? = "" //跳转地址
    @SerializedName("startTime")
    var startTime: String? = "" //开始时间
    @SerializedName("endTime")
    var endTime: String? = "" //结束时间

    /**
     * With no annotation, Gson maps this property by its own name, deleted.
     */
    var deleted: String? = ""

    override fun equals(other: Any?): Boolean {

        return other is AdTail
                && adId == other.adId
                && showType == other.showType
                && backgroundColor == other.backgroundColor
                && picFile == other.picFile
                && videoUrl == other.videoUrl
                && expiredAt == other.expiredAt
                && showTime == other.showTime
                && showType == other.showType
                && escapeTime == other.escapeTime
                && jumpPageUrl == other.jumpPageUrl
                && startTime == other.startTime
                && endTime == other.endTime
    }
}
