package com.sl.whale.module.feed.barrage.event

import com.selvanix.music.eventcenter.IEvent

/**
 * @description: 弹幕开关切换事件
 */
data class BarrageSwitchChangeEvent(val isOpen: Boolean) : IEvent
