/*
 * Forwards page, event and parameter map to UtTrackHelper, as a general track from trackEvent and
 * a click track from trackCustomEvent.
 */
package com.sl.whale.module.feed.drift.b

import com.sl.whale.component.usertrack.UtTrackHelper

class TrackHelper {
    fun trackEvent(pageName: String, eventName: String, paramsMap: Map<String, Any>? = null) {
        UtTrackHelper.commitTrack(pageName, eventName, paramsMap)
    }

    fun trackCustomEvent(pageName: String, eventName: String, paramsMap: Map<String, Any>?) {
        UtTrackHelper.commitClickTrack(pageName, eventName, paramsMap)
    }
}
