package com.sl.whale.module.feed.list.event

import com.selvanix.music.eventcenter.IEvent

/**
 * cancelOperator defaults to false, so call sites may leave it out.
 */
class FavoriteChangeEvent(
    val id: String,
    val isFav: Boolean,
    val cancelOperator: Boolean = false,
) :
    IEvent {
    /** The work whose like changed (the same as id). */
    val contentId: String get() = id
    /** Whether the work is liked now (the same as isFav). */
    val favorite: Boolean get() = isFav
}
