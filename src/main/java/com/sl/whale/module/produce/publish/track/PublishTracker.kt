package com.sl.whale.module.produce.publish.track

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * Tracking of the publish page: each event goes out under the page name with the given params.
 */
class PublishTracker {

    private val pageName = "作品发布页"

    fun track(eventName: String, map: Map<String, String>? = null) {
        UtTrackHelper.commitTrack(pageName, eventName, map ?: emptyMap<String, String>())
    }
}
