/*
 * Event carrying a voice playback state and an operator code, with value equality so events with
 * equal state and operator compare equal.
 */
package com.sl.whale.module.feed.comment.event

import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.selvanix.music.eventcenter.IEvent

class VoicePlayEvent(val mediaBean: FeedPlaybackState? = null, val operator: Int = 1) : IEvent {


    companion object {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoicePlayEvent) return false

        if (mediaBean != other.mediaBean) return false
        if (operator != other.operator) return false

        return true
    }

    /**
     * Combines the state's hash, 0 when null, with operator using multiplier 31, matching the
     * fields equals compares.
     */
    override fun hashCode(): Int {
        var result = mediaBean?.hashCode() ?: 0
        result = 31 * result + operator
        return result
    }

    override fun toString(): String {
        return "WhaleVoicePlayEvent(mediaBean=$mediaBean, operator=$operator)"
    }


}
