/*
 * Tracks the media merge task. On start it stores the task parameters as JSON in the info's extras
 * and stamps the compose start time. Success only stamps the end time. Error also marks the info
 * failed and records the merge destination path, its file size when the file exists, and the error
 * message.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject
import java.io.File

/**
 * 处理PublishInfo部分时间相关的信息，这里卡点帮助理解流程
 */
class MergeFilePublishTrack : IPublishTaskTrack {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        val taskPayload = taskProcess.params
        if (taskPayload != null) {
            // The extras key is the payload's class simple name, so each payload type gets its own
            // entry.
            val key = taskPayload.javaClass.simpleName
            publishInfo.putExtra(key, GsonHelper.toJson2(taskPayload))
        }
        publishInfo.videoComposeStartTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.videoComposeEndTime = SystemClock.elapsedRealtime()
    }

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {
        publishInfo.videoComposeEndTime = SystemClock.elapsedRealtime()
        publishInfo.failed = true
        publishInfo.out.mergeSuccess = false
        publishInfo.out.bkgMoviePath = extra.getStringOrDefault("GalleryMediaMergeDstPath")
        // bkgMovieLen is written only when the merged file exists; otherwise it keeps whatever
        // value it already had.
        File(publishInfo.out.bkgMoviePath).run {
            if (this.exists()) {
                publishInfo.out.bkgMovieLen = this.length()
            }
        }
        publishInfo.out.errorMessage = errorMessage
    }

    override fun appendErrorMsg(publishInfo: PublishInfo, ktvProject: KtvProject): String {
        return super.appendErrorMsg(publishInfo, ktvProject)
    }
}
