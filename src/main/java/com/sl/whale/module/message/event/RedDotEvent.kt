package com.sl.whale.module.message.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 消息计数与红点显示状态
 */
class RedDotEvent(val counts: Int = 0,
                  var showRedDotWhenZero: Boolean = false) : IEvent {

}
