package com.sl.whale.module.message.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 页面定位事件
 */
class PositionEvent(val position: Int) : IEvent
