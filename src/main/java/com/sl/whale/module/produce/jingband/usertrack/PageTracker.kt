/*
 * Sends events to UtTrackHelper under the current page name, which keeps its default until
 * updatePageName replaces it.
 */
package com.sl.whale.module.produce.jingband.usertrack

import com.sl.whale.component.usertrack.UtTrackHelper

class PageTracker {
    private var pageName:String = "搓歌页"

    fun updatePageName(pageName: String) {
        this.pageName = pageName
    }

    fun trackEvent(eventName: String, params: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, params)
    }

    fun trackEventInstant(eventName: String, params: Map<String, Any>) {
        UtTrackHelper.commitTrackInstant(pageName, eventName, params)
    }
}
