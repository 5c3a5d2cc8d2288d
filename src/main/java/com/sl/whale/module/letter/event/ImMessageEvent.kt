package com.sl.whale.module.letter.event

import com.sl.whale.module.letter.model.ImMessage
import com.selvanix.music.eventcenter.IEvent

class ImMessageEvent : IEvent {
    var enabled: Boolean = true
    var targetUid: String = ""
    /**
     * Stays null until a message is set, so readers must null-check it.
     */
    var message: ImMessage? = null //取值的话，需要Nullable处理一下

    override fun toString(): String {
        return "ImMessageEvent(fUid='$targetUid', message=$message)"
    }


}
