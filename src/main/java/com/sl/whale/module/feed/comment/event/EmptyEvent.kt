/*
 * A marker event with no data, usable wherever an IEvent is required.
 */
package com.sl.whale.module.feed.comment.event

import com.selvanix.music.eventcenter.IEvent

class EmptyEvent : IEvent
