/*
 * Event-center event carrying an Int position and an optional FeedVO; equality and hashing come
 * from the data class over both fields.
 */
package com.sl.whale.module.message.event

import com.sl.whale.module.feed.list.model.FeedVO
import com.selvanix.music.eventcenter.IEvent

/**
 * 动态消息定位事件
 */
data class DynamicsPositionEvent(val position: Int, val feedObj: FeedVO?) : IEvent {

    override fun toString(): String {
        return "DynamicsMessagePositionEvent(position=$position, feedObj=$feedObj)"
    }

}
