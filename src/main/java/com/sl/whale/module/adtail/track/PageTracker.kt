/*
 * Commits tracking events with a fixed page name through UtTrackHelper.
 */
package com.sl.whale.module.adtail.track

import com.sl.whale.component.usertrack.UtTrackHelper

class PageTracker {

    private val pageName = "开屏页"

    /**
     * Passes the event name and optional map straight through, tagged with this tracker's page
     * name.
     */
    fun trackEvent(eventName: String, map: Map<String, Any>?) {
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

}
