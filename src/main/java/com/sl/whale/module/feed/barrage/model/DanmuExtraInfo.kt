/*
 * Barrage extras: a nullable playback offset and a headset flag, each defaulting to 0.
 */
package com.sl.whale.module.feed.barrage.model

import java.io.Serializable

class DanmuExtraInfo : Serializable {

    /**
     * 视频播放点
     */
    var offsetTime: Long? = 0L

    /**
     * 是否是耳机位置
     */
    var isHeadset: Int? = 0
}
