/*
 * A data-free event type implementing IEvent, so only its type carries meaning.
 */
package com.sl.whale.module.home.songchoose.event

import com.selvanix.music.eventcenter.IEvent

class WhaleSongChooseEvent : IEvent
