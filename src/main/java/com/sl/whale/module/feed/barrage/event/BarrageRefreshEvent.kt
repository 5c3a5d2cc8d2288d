package com.sl.whale.module.feed.barrage.event

import com.selvanix.music.eventcenter.IEvent

/**
 * The barrage switch was set (on or off); views that show the switch refresh themselves.
 */
class BarrageRefreshEvent(private val switchOn: Boolean) : IEvent {
    fun isSwitchOn(): Boolean = switchOn
}
