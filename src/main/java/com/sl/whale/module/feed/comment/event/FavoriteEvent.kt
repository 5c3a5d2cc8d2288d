/*
 * Event signaling a favorite change for the work with the given numeric id.
 */
package com.sl.whale.module.feed.comment.event

import com.selvanix.music.eventcenter.IEvent

class FavoriteEvent(val id: Long, private val isFav: Boolean) : IEvent {}
