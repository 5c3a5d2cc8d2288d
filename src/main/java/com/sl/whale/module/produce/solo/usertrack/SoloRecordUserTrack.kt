/*
 * Sends solo-page tracking calls to UtTrackHelper. Events default to pageName, and sub-page names
 * are built as pageName, an underscore, then the sub-page name.
 */
package com.sl.whale.module.produce.solo.usertrack

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * @description: 录制界面埋点工具
 */
class SoloRecordUserTrack {

    private val pageName = "独唱页"

    fun logEvent(eventName: String, map: Map<String, Any>) {
        logPageEvent(pageName, eventName, map)
    }

    fun logPageEvent(pageName: String, eventName: String, map: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    fun logPageExposure(pageName: String, map: Map<String, Any>) {
        // Exposure is committed as a click track with a fixed event name, not through commitTrack.
        UtTrackHelper.commitClickTrack(pageName, "页面曝光", map)
    }

    fun logSubPageEvent(subPageName: String, eventName: String, map: Map<String, Any>) {
        logPageEvent(pageName + "_" + subPageName, eventName, map)
    }

    fun logSubPageExposure(subPageName: String, map: Map<String, Any>) {
        logPageExposure(pageName + "_" + subPageName, map)
    }

    enum class OriginalSingingState {
        START, PAUSE, END, NONE
    }
}
