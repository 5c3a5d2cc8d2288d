package com.sl.whale.module.screenrecorder.util

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

/**
 * Tracking properties of a click that opens the screen recorder on a work (song, video, author,
 * refer, whether I follow / liked it / it is mine).
 */
object ScreenRecorderParams {

    @JvmStatic
    fun buildTrackMap(work: UserWorkResp?, properties: MutableMap<String, String>, refer: String): Map<String, String> {
        return VideoPageProperties.buildPageProperties(work, properties, refer)
    }
}
