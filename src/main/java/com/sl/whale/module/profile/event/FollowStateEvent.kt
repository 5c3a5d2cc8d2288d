package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

/**
 * Carries a user id and whether that user is followed.
 */
class FollowStateEvent(val id: Long, val isFollow: Boolean) : IEvent{
    /** The names the search and group lists read. */
    val targetId: Long get() = id
    val follow: Boolean get() = isFollow
}
