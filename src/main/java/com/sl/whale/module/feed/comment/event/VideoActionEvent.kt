/*
 * Event pairing an action string with a video id, both defaulting to empty.
 */
package com.sl.whale.module.feed.comment.event

import com.selvanix.music.eventcenter.IEvent

class VideoActionEvent(val action: String = "", val videoId: String = "") : IEvent {
    companion object {
    }
}
