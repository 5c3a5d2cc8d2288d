/*
 * Event pairing a video id with an update kind from its nested enum and an integer value.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class WhaleUpdateVideoEvent(val videoId: Long, val type: UpdateType, val value: Int) : IEvent {

    enum class UpdateType {
        BARRAGE,
        SEPARATE,
        NEW_USER_SEND_MESSAGE
    }
}
