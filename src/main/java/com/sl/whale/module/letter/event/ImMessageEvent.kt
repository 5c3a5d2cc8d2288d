package com.sl.whale.module.letter.event

import com.sl.whale.module.letter.model.ImMessage
import com.selvanix.music.eventcenter.IEvent

class ImMessageEvent : IEvent {
    var enabled: Boolean = true
    var targetUid: String = ""

    /** Whether the message came from the other user (false: one I sent); the same as [enabled]. */
    var isReceived: Boolean
        get() = enabled
        set(value) { enabled = value }

    /** The other user of the chat; the same as [targetUid]. */
    var targetId: String
        get() = targetUid
        set(value) { targetUid = value }

    /** The other user of the chat; the same as [targetUid]. */
    var fUid: String
        get() = targetUid
        set(value) { targetUid = value }
    /**
     * Stays null until a message is set, so readers must null-check it.
     */
    var message: ImMessage? = null //取值的话，需要Nullable处理一下

    override fun toString(): String {
        return "ImMessageEvent(fUid='$targetUid', message=$message)"
    }


}
