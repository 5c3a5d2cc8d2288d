/*
 * Sends tracking events for the publish page; params keeps every map passed in, so earlier entries
 * are resent with later events.
 */
package com.sl.whale.module.produce.publish.track

import com.sl.whale.component.usertrack.UtTrackHelper

class EventTracker {

    private val pageName = "作品发布页"

    private val params = HashMap<String, Any>()

    fun track(eventName: String, map: Map<String, Any>? = null) {
        if (map != null) {
            params.putAll(map)
        }
        UtTrackHelper.commitTrack(pageName, eventName, params)
    }
}
