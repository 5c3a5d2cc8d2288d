package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

/** The user's status (unread message counts and the like) was updated; message lists refresh. */
class ProfileEvent : IEvent
