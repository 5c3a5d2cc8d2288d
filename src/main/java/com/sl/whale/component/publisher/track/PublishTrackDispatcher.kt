/*
 * Routes publish engine callbacks to one tracker per task code and reports the collected
 * PublishInfo to the monitors. Trackers are built once at construction from the process queue.
 * Every callback resolves the project again, and it skips the tracker when no project is found.
 * reportError and reportResponse are the two end points; both finish by sending phase statistics.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhalePublishMonitor
import com.sl.whale.component.publisher.project.ProjectResolver
import com.sl.whale.component.publisher.engine.TaskProcessQueue
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.task.PublishTaskFactory
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.publish.PublishInfoManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.record.data.KtvProject

internal class PublishTrackDispatcher(
    private var publishParams: ParamsStore,
    processQueue: TaskProcessQueue,
) {

    /**
     * One PublishInfo shared by every tracker of this publish run; each tracker writes its own
     * fields into it.
     */
    private var publishInfo = PublishInfo()

    private val trackMap: HashMap<Int, IPublishTaskTrack> = HashMap()

    init {
        // One tracker per process code; a later process with the same code replaces the earlier
        // tracker.
        processQueue.forEach { process ->
            trackMap[process.code] = PublishTaskFactory.createTrack(process.code)
        }
        getProject()?.let { project ->
            if (project.publishType != PublishType.FastUpload) {
                val songDetailResp = project.songDetail
                publishInfo.apply {
                    out.productUUID = project.uuid
                    out.productType = project.recordMode.value
                    // A missing song detail gives the text "null" here, because toString is called
                    // on a null value.
                    out.songID = songDetailResp?.id.toString()
                    out.jingBandImagePath = project.mJingBandBackgroundUrl
                }
            }
        }
    }

    /**
     * Order matters: saveEndTime is set first so the tracker may overwrite it, the tracker fills
     * failure fields, then extras are added before toReportString reads them.
     */
    fun reportError(taskType: Int, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?) {
        publishInfo.run {
            saveEndTime = SystemClock.elapsedRealtime()
        }
        getProject()?.let { project ->
            trackMap[taskType]?.onError(publishInfo, project, errorCode, errorMessage, extra)
        }
        val finalMessage: StringBuilder = StringBuilder(errorMessage.orEmpty())
        // Unknown task types or a missing project add nothing to the message.
        val otherError: String = getProject()?.let { project ->
            trackMap[taskType]?.appendErrorMsg(publishInfo, project)
        } ?: ""
        if (otherError.isNotEmpty()) {
            finalMessage.append(otherError)
        }
        putErrorExtras(extra)
        WhalePublishMonitor.getInstance().reportPublishError(
            publishInfo.toReportString(extra), toErrorType(taskType, errorCode), errorCode, finalMessage.toString()
        )
        WhalePublishMonitor.getInstance().statPublishPhases(publishInfo)
    }

    private fun putErrorExtras(extra: HashMap<String, Any>?) {
        // A null map gets no extras, since there is nowhere to put them.
        extra ?: return
        getProject()?.let { project ->
            extra["source_type"] = PublishInfoManager.instanceLazy.getPublishWorkSourceType(
                project.publishType.ordinal, project.gallerySelectMediaList, project.isRhythmMVMode, project.recordMode
            )
            extra["current_time"] = System.currentTimeMillis()
            extra["is_from_draft"] = project.fromDraft()
            extra["has_bind_phone"] = BindPhoneNavigator.isPhoneBound()
            extra["record_mode"] = project.recordMode
        }
    }

    fun reportResponse(response: Map<String, Any>) {
        val uploadSize = publishInfo.out.fileLength
        // Files under 1 MiB (1048576 bytes) get their size prefixed; for example, a fileLength of
        // 500000 reports "{uploadSize:500000}," before the info.
        if (uploadSize < 1024 * 1024) {
            WhalePublishMonitor.getInstance().reportPublishResult("{uploadSize:$uploadSize}," + publishInfo.toReportString(response))
        } else {
            WhalePublishMonitor.getInstance().reportPublishResult(publishInfo.toReportString(response))
        }
        WhalePublishMonitor.getInstance().statPublishPhases(publishInfo)
    }

    private fun toErrorType(taskType: Int, errorCode: Int): WhalePublishMonitor.ErrorType {
        // Code -1004 takes priority over the task type, so any task failing with it is reported as
        // an invalid video.
        return if (errorCode == -1004) {
            WhalePublishMonitor.ErrorType.VideoInvalidError
        } else when (taskType) {
            1 -> {
                WhalePublishMonitor.ErrorType.AudioEncodeError
            }

            2 -> {
                WhalePublishMonitor.ErrorType.AudioMergeError
            }

            3 -> {
                WhalePublishMonitor.ErrorType.LocalVideoMergeError
            }

            4 -> {
                WhalePublishMonitor.ErrorType.AudioVideoMergeError
            }

            // Task codes 5 to 8 all count as upload errors; code 9 and any unlisted code fall to
            // the same work-publish type.
            5, 6, 7, 8 -> {
                WhalePublishMonitor.ErrorType.UploadError
            }

            9 -> {
                WhalePublishMonitor.ErrorType.WorkPublishError
            }

            else -> {
                WhalePublishMonitor.ErrorType.WorkPublishError
            }
        }
    }

    /**
     * Not cached: the project is resolved from the params on every call, so the result can differ
     * between callbacks.
     */
    private fun getProject(): KtvProject? {
        return ProjectResolver.resolveProject(publishParams)
    }

    fun updateProcess(progress: Int) {
        // Converts a 0–100 percentage to a fraction, e.g. 45 becomes 0.45.
        publishInfo.out.process = progress / 100.0
    }

    fun onTaskExecute(taskProcess: EngineResponse) {
        getProject()?.let { project ->
            trackMap[taskProcess.code]?.onExecute(publishInfo, project, taskProcess)
        }
    }

    fun onTaskComplete(taskProcess: EngineResponse) {
        getProject()?.let { project ->
            trackMap[taskProcess.code]?.onComplete(publishInfo, project, taskProcess)
        }
    }

    companion object {

        /**
         * Static report for audio failures, independent of any dispatcher instance; a missing
         * background id is sent as 0.
         */
        fun reportAudioError(ktvProject: KtvProject) {
            val json = BaseMonitor.toJsonWithBaseInfo(
                hashMapOf(
                    "backgroundPath" to ktvProject.recordDetail.mPaths.bkgMoviePath,
                    "isBackgroundMovieExists" to ktvProject.recordDetail.isBackgroundMovieExists,
                    "bkgId" to (ktvProject.songDetail?.bkgID ?: 0),
                    "songDetail" to ktvProject.songDetail
                )
            )
            WhaleFullLinkMonitor.getInstance().reportError(
                json,
                WhaleFullLinkMonitor.FullLinkErrorType.PublishAudioError,
                "发布音频错误"
            )
        }
    }
}
