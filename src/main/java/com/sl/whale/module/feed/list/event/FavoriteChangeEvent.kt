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
    IEvent
