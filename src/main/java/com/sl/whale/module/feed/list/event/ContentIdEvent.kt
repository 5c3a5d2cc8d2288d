package com.sl.whale.module.feed.list.event

import com.selvanix.music.eventcenter.IEvent

/**
 * The id is a String here, unlike ItemIdEvent, whose id is a Long.
 */
class ContentIdEvent(
    val id: String,
) :
    IEvent {
    /** The work the event is about (the same as id). */
    val contentId: String get() = id
}
