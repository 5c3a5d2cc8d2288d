/*
 * Stamps upload times onto PublishInfo with SystemClock.elapsedRealtime, which keeps counting
 * through wall-clock changes.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 作品文件上传（type 5）的耗时：上传总起止时间与视频上传起止时间；失败的记录由基类完成。
 */
class AudioVideoUploadPublishTrack : BasePublishTaskTrack() {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        // One reading serves both starts, so the total and video spans begin together.
        val now = SystemClock.elapsedRealtime()
        publishInfo.uploadTotalStartTime = now
        publishInfo.uploadVideoStartTime = now
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        // The base class's completion handling runs first, and the end times follow it.
        super.onComplete(publishInfo, ktvProject, taskProcess)
        val now = SystemClock.elapsedRealtime()
        publishInfo.uploadVideoEndTime = now
        // Both ends also share one reading, so the video span equals the total span.
        publishInfo.uploadTotalEndTime = now
    }
}
