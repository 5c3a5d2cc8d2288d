/*
 * Event reporting playback state for an audio work; duration starts at 0 and is set only through
 * the three-argument constructor.
 */
package com.sl.whale.module.feed.comment.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 音频作品播放进度
 */
class PlaybackProgressEvent(val id: Long, val state: Int) : IEvent {

    var duration: Int? = 0
        private set

    companion object {
    }

    constructor(id: Long, state: Int, duration: Int) : this(id, state) {
        this.duration = duration
    }
}
