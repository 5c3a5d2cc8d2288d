package com.sl.whale.module.produce.edit.track

import android.util.Pair
import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * Tracking of the edit and preview page (after recording): events, exposures and the page node.
 */
class EditTracker {

    private val pageName = "唱歌完成页"

    fun trackEvent(eventName: String, map: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun trackPageEvent(pageName: String, eventName: String, map: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun trackExposure(eventName: String, map: Map<String, Any>) {
        UtTrackHelper.commitClickTrack(pageName, eventName, map)
    }

    fun trackExposureWithParams(eventName: String, map: Map<String, Any>) {
        UtTrackHelper.commitClickTrack(pageName, eventName, map)
    }

    fun trackPageNode(pageNode: Pair<String, String>, map: Map<String, String>) {
        UtTrackHelper.sendPageHit(pageNode, map, pageName)
    }
}
