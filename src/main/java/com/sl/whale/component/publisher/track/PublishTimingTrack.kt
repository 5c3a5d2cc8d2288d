/*
 * Tracks the audio compose task. On start it logs the pure voice duration and the accompaniment
 * and vocal PCM file sizes as extras, then stamps the compose start time. Both end paths stamp the
 * compose end time, and error also clears mergeSuccess.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 处理PublishInfo部分时间相关的信息，这里卡点帮助理解流程
 */
class PublishTimingTrack : IPublishTaskTrack {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.putExtra("record_duration", ktvProject.recordDetail.mPureVoiceTime)
        publishInfo.putExtra("accompany_pcm_size", ktvProject.recordDetail.mPaths.accompanyPcmPath.getFileSize())
        publishInfo.putExtra("vocal_pcm_size", ktvProject.recordDetail.mPaths.vocalPcmPath.getFileSize())
        publishInfo.composeStartTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.composeEndTime = SystemClock.elapsedRealtime()
    }

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {
        publishInfo.composeEndTime = SystemClock.elapsedRealtime()
        publishInfo.out.mergeSuccess = false
    }

    override fun appendErrorMsg(publishInfo: PublishInfo, ktvProject: KtvProject): String {
        // Appended to the error message with no separator. For example, the message "timeout" with
        // no background movie and uuid "abc" is reported as "timeoutfalse abc".
        return "${ktvProject.recordDetail.isBackgroundMovieExists} ${publishInfo.out.productUUID}"
    }

}
