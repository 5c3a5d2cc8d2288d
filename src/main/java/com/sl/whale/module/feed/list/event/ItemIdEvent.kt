package com.sl.whale.module.feed.list.event

import com.selvanix.music.eventcenter.IEvent

/**
 * The id is a non-null Long; ContentIdEvent carries a String id instead.
 */
class ItemIdEvent(
    val id: Long,
) :
    IEvent {
    /** The work the event is about (the same as id). */
    val itemId: Long get() = id
}
