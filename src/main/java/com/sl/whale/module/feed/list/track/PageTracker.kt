/*
 * Commits tracking events through UtTrackHelper, always tagged with the same fixed page name.
 */
package com.sl.whale.module.feed.list.track

import com.sl.whale.component.usertrack.UtTrackHelper

class PageTracker {

    private val pageName: String = "视频播放页"

    fun trackEvent(eventName: String, kv: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, kv)
    }

}
