/*
 * Event with no fields; an instance conveys meaning through its type alone.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class ProfileSyncEvent : IEvent
