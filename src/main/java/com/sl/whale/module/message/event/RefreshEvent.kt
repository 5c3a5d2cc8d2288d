package com.sl.whale.module.message.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 刷新事件
 */
class RefreshEvent : IEvent
