package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/** Posted when a logout ends: [state] is one of [STATE_SUCCESS], [STATE_FAILED], [STATE_FINISHED]. */
class WhaleLogoutEvent(val state: Int = STATE_SUCCESS) : IEvent {
    val isSuccess: Boolean get() = state == STATE_SUCCESS
    val isFailed: Boolean get() = state == STATE_FAILED
    val isFinished: Boolean get() = true

    companion object {
        const val STATE_SUCCESS = 0
        const val STATE_FAILED = 1
        const val STATE_FINISHED = 2
    }
}
