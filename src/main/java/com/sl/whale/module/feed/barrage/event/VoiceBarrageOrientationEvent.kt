/*
 * An event that carries an integer skin value.
 */
package com.sl.whale.module.feed.barrage.event

import com.selvanix.music.eventcenter.IEvent

class VoiceBarrageOrientationEvent(val skin: Int) : IEvent
