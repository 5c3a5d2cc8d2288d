/*
 * Serializable topic extension giving danmaku and video counts, each a nullable Int defaulting to
 * 0, read under camelCase or snake_case keys.
 */
package com.sl.whale.module.message.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MessageTopicPO : Serializable {
    //弹幕数
    @SerializedName(value = "danmuCount", alternate = ["danmu_count"])
    var danmuCount: Int? = 0

    //视频数
    @SerializedName(value = "videoCount", alternate = ["video_count"])
    var videoCount: Int? = 0
}
