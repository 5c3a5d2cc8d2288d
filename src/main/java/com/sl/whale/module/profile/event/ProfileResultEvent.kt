/*
 * Event holding a single boolean success value fixed at construction.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class ProfileResultEvent(val success: Boolean) : IEvent
