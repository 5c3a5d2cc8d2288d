/*
 * Event carrying whether the ad screen has started or stopped.
 */
package com.sl.whale.module.adtail.event

import com.selvanix.music.eventcenter.IEvent

class AdTailStateEvent(var state: Int) : IEvent {
    companion object {
        const val STATE_START = 1
        const val STATE_STOP = 2
    }
}
