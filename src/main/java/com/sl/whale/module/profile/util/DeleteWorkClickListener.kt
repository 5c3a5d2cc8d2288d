/*
 * Listener for the delete dialog's confirm button: it records a tracking event tagged with the
 * source and video id, then asks VideoOperations to delete the video.
 */
package com.sl.whale.module.profile.util

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 删除作品确认对话框的点击监听器
 */
class DeleteWorkClickListener(private val source: String, private val videoId: Long): View.OnClickListener{
    override fun onClick(v: View?) {
        val params = HashMap<String, String>()
        params["product_type"] = source
        params["video_id"] = videoId.toString()
        // Tracking is committed before the delete request, so it is recorded whatever the
        // request's outcome.
        UtTrackHelper.commitTrack("个人中心_作品页", "长按删除", params)

        VideoOperations.deleteVideo(videoId)
    }
}
