/*
 * Event carrying a video id, an integer duet setting and a boolean switch, each defaulting to zero
 * or false.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class DuetConfigEvent(
    val videoId: Long = 0,
    val duetConfig: Int =0,
    val enableOneKeyConfigSwitch: Boolean = false
) : IEvent
