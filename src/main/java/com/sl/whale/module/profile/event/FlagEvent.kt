/*
 * Event object holding one boolean, flag, fixed when it is built.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class FlagEvent(val flag: Boolean) : IEvent{
}
