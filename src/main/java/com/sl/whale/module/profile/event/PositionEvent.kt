/*
 * Event object holding one integer position, pos, fixed when it is built.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class PositionEvent(val pos: Int) : IEvent{
}
