package com.sl.whale.module.feed.barrage.event

import com.selvanix.music.eventcenter.IEvent

/**
 * A click on the barrage switch. [open] is the switch's state before the click (the button's tag);
 * the click toggles it, so the switch is now open when [open] was false.
 */
class BarrageEvent(val open: Boolean) : IEvent {
    /** The switch's new state: open. */
    val isOpen: Boolean
        get() = !open

    /** The switch's new state is closed. */
    fun isClose(): Boolean = open
}
