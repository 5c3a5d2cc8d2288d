/*
 * Tracks the band-arrangement publish task. On start it copies band_arrange_md5 from the engine
 * response. On success it marks the video upload end for the task's file type, stamps the total
 * upload end time, and then runs the base completion step that fills the image upload fields.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.params.payload.FileUploadParams
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 处理PublishInfo部分时间相关的信息，这里卡点帮助理解流程
 */
class JingBandPublishTrack : BasePublishTaskTrack() {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.out.jingBandArrangeMd5 = taskProcess.response.getStringOrDefault("band_arrange_md5")
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        // Only FileUploadParams carry a fileType, so with any other params the video upload end is
        // not marked.
        val fileUploadParams = taskProcess.params as? FileUploadParams
        fileUploadParams?.run {
            publishInfo.markUploadVideoEnd(this.fileType)
        }
        publishInfo.uploadTotalEndTime = SystemClock.elapsedRealtime()
        super.onComplete(publishInfo, ktvProject, taskProcess)
    }
}
