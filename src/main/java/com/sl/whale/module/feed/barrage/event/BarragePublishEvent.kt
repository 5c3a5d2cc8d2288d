package com.sl.whale.module.feed.barrage.event

import java.io.Serializable

/**
 * @description: 弹幕发布事件
 */
data class BarragePublishEvent(
    var commentId: Long,
    var videoId: String?,
    var productUserId: String?
) : Serializable
