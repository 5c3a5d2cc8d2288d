package com.sl.whale.module.home.main.ui

import com.sl.whale.module.feed.drift.model.BarrageTaskAccsData
import com.sl.whale.module.home.main.track.HomePageTracker

private class WhaleHomeActivityOpenPushTrack(private val task: BarrageTaskAccsData) :
    (HomePageTracker) -> Unit {
    override fun invoke(tracker: HomePageTracker) {
        tracker.trackPageEvent(
            "视频播放页",
            "内push曝光",
            HashMap<String, String>().apply {
                put("type", "弹皮任务")
                put("task_id", task.taskId ?: "")
            }
        )
    }
}
