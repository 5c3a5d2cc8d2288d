/*
 * Records media upload stats on a PublishInfo. On execute it resets the upload counters and stamps
 * the total start time; for file uploads it also records the per-type start, file size, video MD5
 * and audio format. On completion it stamps the total end time and the per-type end, then runs the
 * base handling.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.component.publisher.engine.EngineResponse
import com.sl.whale.component.publisher.params.FileUploadParams
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.music.util.FileUtil
import java.io.File

class PublishMediaTrack : BasePublishTaskTrack() {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.resetUploadTimes()
        publishInfo.setUploadTotalStartTime(SystemClock.elapsedRealtime())

        // Per-file details are recorded only when params is a FileUploadParams; any other params
        // leave them unset.
        taskProcess.params?.let {
            (it as? FileUploadParams)?.let {
                publishInfo.markUploadVideoStart(it.fileType)
                publishInfo.out.fileLength = FileUtil.getFileLength(File(it.filePath))
                // Both values are read from the engine response under fixed keys through
                // getStringOrDefault.
                publishInfo.out.videoMd5 = taskProcess.response.getStringOrDefault("file_md5_video")
                publishInfo.out.audioFormat = taskProcess.response.getStringOrDefault("audio_format")
            }
        }
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.setUploadTotalEndTime(SystemClock.elapsedRealtime())
        taskProcess.params?.let {
            (it as? FileUploadParams)?.let {
                publishInfo.markUploadVideoEnd(it.fileType)
            }
        }
        super.onComplete(publishInfo, ktvProject, taskProcess)
    }

}
