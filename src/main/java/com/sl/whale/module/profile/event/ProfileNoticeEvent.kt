/*
 * Event with no fields, so an instance signals by its type alone.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class ProfileNoticeEvent : IEvent
