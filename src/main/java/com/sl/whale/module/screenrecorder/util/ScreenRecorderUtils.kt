package com.sl.whale.module.screenrecorder.util

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

/**
 * Helpers of the screen recorder page.
 */
object ScreenRecorderUtils {

    /** Adds the recorded work's play-page properties (song, video, author, refer, …) to [pageProperties]. */
    @JvmStatic
    fun addMusicPlayPageProperties(work: UserWorkResp?, pageProperties: MutableMap<String, String>, refer: String) {
        VideoPageProperties.buildPageProperties(work, pageProperties, refer)
    }
}
