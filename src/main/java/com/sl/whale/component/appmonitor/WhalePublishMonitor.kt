/*
 * Reports video publishing results and per-phase timings. reportPublishResult and
 * reportPublishError send success or failure events under PublishResult. registerPublishTimeTable
 * registers the PublishPhaseTime table that statPublishPhases fills. statPublishPhases reads the
 * costs from a PublishInfo and hands each phase to statPublishPhase, which commits one row per
 * phase that has a positive time.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.sl.whale.module.produce.publish.PublishInfo
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 视频创作监控
 *
 * 监控内容：
 * 1. 作品发布结果
 * 2. 作品发布各阶段耗时
 */
class WhalePublishMonitor private constructor(module: String) : BaseMonitor(module) {

    companion object {
        /**
         * Always the single monitor created by SingletonHolder with module name PublishMonitor.
         */
        val getInstance: WhalePublishMonitor = SingletonHolder.monitor
    }

    private object SingletonHolder {
        val monitor = WhalePublishMonitor("PublishMonitor")
    }

    fun reportPublishResult(arg: String) {
        reportSuccess("PublishResult", arg)
    }

    /**
     * code defaults to -1, meaning no code. UploadError with code 403 is reported as
     * UploadError(403), while an omitted or -1 code sends just UploadError. errorMsg follows a
     * defaulted parameter, so callers that skip code must name errorMsg.
     */
    fun reportPublishError(arg: String, errorType: ErrorType, code: Int = -1, errorMsg: String) {
        if (code != -1)
            reportFailure("PublishResult", arg, "${errorType.name}($code)", errorMsg)
        else
            reportFailure("PublishResult", arg, errorType.name, errorMsg)
    }

    /**
     * Registers the table and the measure and dimension names that statPublishPhase commits rows
     * under; the arg dimension later holds the failure flag as text.
     */
    fun registerPublishTimeTable() {
        val measure = MeasureSet.create()
            .addMeasure(Measure("PublishPhaseUsedTime", 0.0, listOf(0.0, 2000.0, 5000.0, 7000.0, 10000.0, 15000.0, 20000.0, 3.6e6)))
            .addMeasure(Measure("PublishVideoTotalDuration", 0.0, listOf(0.0, 20000.0, 40000.0, 60000.0, 120000.0, 180000.0, 240000.0, 300000.0, 360000.0, 3.6e6)))
            .addMeasure(Measure("BandWidth", 0.0, listOf(0.0,100.0, 500.0, 1024.0, 3072.0, 1024.0 * 1024)))
        val dimension = DimensionSet.create()
            .addDimension("PublishPhase")
            .addDimension("arg")
        registerStatistics(
            "PublishPhaseTime",
            measure,
            dimension,
            true
        )

        LogTrack.log("BaseViewMonitor", "registerPublishTimeMonitorTable success")
    }

    fun statPublishPhases(
        publishInfo: PublishInfo
    ) {
        // Every phase row carries the same total cost, output kbps and failure flag; only the
        // phase name and its own cost differ. The final TotalTime row passes totalCost as both the
        // phase time and the total duration.
        val videoTotalDuration = publishInfo.totalCost
        statPublishPhase("MergeAudios",
            publishInfo.composeAudioCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
        statPublishPhase("MergeAudioVideo",
            publishInfo.composeAudioVideoCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
        statPublishPhase("MergeGalleryVideos",
            publishInfo.composeVideoCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
        statPublishPhase("UploadFirstFrame",
            publishInfo.uploadFirstFrameCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
        statPublishPhase(
            "UploadVideoData",
            publishInfo.uploadVideoCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed()
        )
        statPublishPhase("Publish",
            publishInfo.saveDuration,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
        //总共时长
        statPublishPhase("TotalTime",
            publishInfo.totalCost,
            videoTotalDuration,
            publishInfo.out.kbps,
            publishInfo.isFailed())
    }

    // 只上报耗时大于 0 的阶段
    private fun statPublishPhase(phase: String,
                                 usedTime: Long,
                                 videoTotalDuration: Long,
                                 bandWidth: Double,
                                 isFailed: Boolean
    ) {
        // For example, a composeVideoCost of 0 leaves no MergeGalleryVideos row.
        if (usedTime > 0L) {
            try {
                // isFailed is stored as the string true or false in the arg dimension.
                val dimensionValueSet = DimensionValueSet.create()
                    .setValue("PublishPhase", phase)
                    .setValue("arg", isFailed.toString())
                val measureValueSet = MeasureValueSet.create()
                    .setValue("PublishPhaseUsedTime", usedTime.toDouble())
                    .setValue("PublishVideoTotalDuration", videoTotalDuration.toDouble())
                    .setValue("BandWidth", bandWidth)
                commitStatistics("PublishPhaseTime", measureValueSet, dimensionValueSet)

                LogTrack.log("BaseViewMonitor", "publishPhaseTime done $phase $usedTime $videoTotalDuration $bandWidth")
            } catch (t: Throwable) {
                // Any Throwable is caught and logged, so a failed commit does not interrupt the
                // remaining phases in statPublishPhases.
                LogTrack.log("BaseViewMonitor", "publishPhaseTime Throwable $phase $usedTime $videoTotalDuration $bandWidth $t")
            }
        }
    }

    /**
     * reportPublishError sends these constant names as error codes, optionally followed by the
     * numeric code in parentheses.
     */
    enum class ErrorType {
        AudioEncodeError,
        AudioMergeError,
        LocalVideoMergeError,
        AudioVideoMergeError,
        BeginUploadError,
        UploadError,
        WorkPublishError,
        VideoInvalidError,

        ErrorSeparateOriginCoverError,
        ErrorSeparateBuildCover,
        ErrorSeparatePublishCover,
        ErrorSeparatePublish


    }
}
