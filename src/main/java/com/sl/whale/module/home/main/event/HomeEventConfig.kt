/*
 * Returns a fixed event id; the private var has no setter.
 */
package com.sl.whale.module.home.main.event

object HomeEventConfig {
    private var eventId = "1001"

    fun getEventId(): String {
        return eventId
    }
}
