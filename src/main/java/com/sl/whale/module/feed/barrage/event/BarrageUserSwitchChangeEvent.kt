package com.sl.whale.module.feed.barrage.event

import com.selvanix.music.eventcenter.IEvent

/**
 * @description: 弹幕用户开关切换事件
 */
data class BarrageUserSwitchChangeEvent(val isOpen: Boolean) : IEvent
