/*
 * Times the compose step directly on IPublishTaskTrack, with no base class, so its error path
 * stamps the end time and the failure itself.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 音频与视频合成（type 4）的耗时：audioVideoCompose 起止时间；失败时记合成失败。
 */
class VideoMergePublishTrack : IPublishTaskTrack {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.audioVideoComposeStartTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.audioVideoComposeEndTime = SystemClock.elapsedRealtime()
    }

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {
        // The end time is set on failure too, so the compose span still closes.
        publishInfo.audioVideoComposeEndTime = SystemClock.elapsedRealtime()
        // Marks the merge failed and keeps the engine's message, which may be null.
        publishInfo.out.mergeSuccess = false
        publishInfo.out.errorMessage = errorMessage
    }
}
