/*
 * Event carrying an attached-or-detached flag that is fixed at construction.
 */
package com.sl.whale.module.home.main.event

import com.selvanix.music.eventcenter.IEvent

class AttachEvent(attach: Boolean) : IEvent {
    private val attached: Boolean = attach
    fun isAttached(): Boolean {
        return attached
    }

}
