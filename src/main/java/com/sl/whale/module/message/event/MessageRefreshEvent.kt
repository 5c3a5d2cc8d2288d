package com.sl.whale.module.message.event

import com.selvanix.music.eventcenter.IEvent

/**
 * Posted after a message tab refreshed; [position] is the tab (2 notifications, 3 dynamics).
 */
class MessageRefreshEvent(val position: Int) : IEvent
