package com.sl.whale.module.home.sidedrawer.tracking

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 侧边栏页面埋点
 */
class PageTracker {

    companion object {
        private const val PAGE_SIDE_BAR_PAGE_NAME = "Page_侧边栏页"
    }

    val pageName = PAGE_SIDE_BAR_PAGE_NAME

    // Extras are kept between calls and sent with every event
    private val extras = HashMap<String, Any>()

    fun track(eventName: String, map: Map<String, Any>? = null) {
        // A later map overwrites equal keys in the extras; a null map sends the extras unchanged.
        map?.let { extras.putAll(it) }
        UtTrackHelper.commitTrack(pageName, eventName, extras)
    }
}
