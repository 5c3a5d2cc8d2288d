/*
 * Sends analytics events for the sing-complete page through UtTrackHelper. Every method uses the
 * fixed page name except trackPageEvent, which takes the page name as an argument.
 */
package com.sl.whale.module.produce.edit.tracking

import android.util.Pair
import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 合成完成页UT打桩
 * Model: SingCompleteTracker
 */
class SingCompleteTracker {

    private val pageName = "唱歌完成页"

    fun trackEvent(eventName: String, map: Map<String, Any>){
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun trackPageEvent(pageName: String, eventName: String, map: Map<String, Any>){
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun trackExposure(eventName: String, map: Map<String, Any>){
        // Exposure goes through commitClickTrack, while trackEvent and trackClick both use
        // commitTrack.
        UtTrackHelper.commitClickTrack(pageName, eventName, map)
    }

    fun trackPageNode(pageNode: Pair<String, String>, map: Map<String, String>){
        // sendPageHit receives the page name last, after the node pair and the string map.
        UtTrackHelper.sendPageHit(pageNode, map, pageName)
    }

    fun trackClick(eventName: String, map: Map<String, Any>){
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }
}
