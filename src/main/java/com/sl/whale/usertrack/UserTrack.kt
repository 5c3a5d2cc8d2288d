package com.sl.whale.usertrack

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 页面埋点的简便入口：曝光/点击事件按页面名发出（经 [UtTrackHelper]）。
 */
object UserTrack {

    /** A page event (exposure) of [page]; an empty page sends it as a plain custom event. */
    @JvmStatic
    fun track(page: String?, key: String?, args: Map<String, *>?) {
        if (page.isNullOrEmpty()) {
            UtTrackHelper.commitEvent(page, key, args)
        } else {
            UtTrackHelper.commitTrack(page, key, args)
        }
    }

    /** A click on [page]; nothing is sent without a page. */
    @JvmStatic
    fun trackClick(page: String?, key: String?, args: Map<String, *>?) {
        UtTrackHelper.commitClickTrack(page, key, args)
    }
}
