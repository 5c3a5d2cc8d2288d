/*
 * Tracks audio-video composition for a publish task. Execute snapshots the task params and stamps
 * the start time, and completion stamps the end. An error flags both the publish and the merge as
 * failed, stamps the end, and saves the merge source path, its size and the message.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.component.publisher.engine.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject
import java.io.File

class PublishStatsTrack : IPublishTaskTrack {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        taskProcess.params?.let {
            // Params are stored as JSON, keyed by the simple name of their class.
            publishInfo.putExtra(it.javaClass.simpleName, GsonHelper.toJson(it))
        }
        publishInfo.setAudioVideoComposeStartTime(SystemClock.elapsedRealtime())
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.setAudioVideoComposeEndTime(SystemClock.elapsedRealtime())
    }

    override fun onError(publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?,
                         extra: HashMap<String, Any?>?) {
        publishInfo.isFailed = true
        publishInfo.out.isMergeSuccess = false
        // The end time is stamped on error too, so the compose duration also covers failed runs.
        publishInfo.setAudioVideoComposeEndTime(SystemClock.elapsedRealtime())

        ///错误发生时保存合成的素材
        publishInfo.out.bkgMoviePath = extra.getStringOrDefault("error_merge_video_src_path")
        // The source file's size is recorded only if a file exists at the reported path.
        File(publishInfo.out.bkgMoviePath).let {
            if (it.exists()) {
                publishInfo.out.bkgMovieLen = it.length()
            }
        }
        publishInfo.out.errorMessage = errorMessage
    }

}
