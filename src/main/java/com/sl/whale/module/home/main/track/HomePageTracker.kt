/*
 * Thin wrapper over UtTrackHelper that sends tracking events under fixed or caller-given page
 * names; only trackPageEventNullable uses commitClickTrack, and the rest use commitTrack.
 */
package com.sl.whale.module.home.main.track

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * homr统计
 */
class HomePageTracker {

    private val homePage = "首页"
    private val sidebarPage = "侧边栏页"

    /**
     * Exposure is always reported under the sidebar page name, not the home page name.
     */
    fun trackPageExposure(params: Map<String, Any>?) {
        UtTrackHelper.commitTrack(sidebarPage, "页面曝光", params)
    }

    fun trackHomeEvent(eventId: String, params: Map<String, Any>) {
        UtTrackHelper.commitTrack(homePage, eventId, params)
    }

    fun trackPageEvent(pageName: String, eventName: String, params: Map<String, Any>) {
        UtTrackHelper.commitTrack(pageName, eventName, params)
    }

    fun trackPageEventNullable(pageName: String, eventName: String, params: Map<String, Any>?) {
        UtTrackHelper.commitClickTrack(pageName, eventName, params)
    }
}
