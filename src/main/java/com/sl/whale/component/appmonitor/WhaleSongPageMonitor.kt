/*
 * Reports song page metrics under the module SongPage. markStart stores a timestamp that
 * recordSongPageError sends as sessionId. Errors and resource reports are alarms on the point
 * SongResourceErr, with their args serialised by toJsonWithBaseInfo. Resource download time is a
 * statistic: registerResourceDownloadMonitor first defines the point SongResourceDownloadTime,
 * then recordResourceDownloadTime commits one total value per call.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.download.DownloadRequest
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 模块名:SongPage
 */
class WhaleSongPageMonitor private constructor(module: String) : BaseMonitor(module) {


    /**
     * 一次进入SingView的session id
     */
    private var startTime = 0L

    // region SongPageErrorRate
    enum class ErrorType {
        ErrorTypeLyricCut,
        ErrorTypeResourceLack,
        ErrorTypeZeroDuration,
        ErrorTypeLyricAnalysis,
        ErrorTypeApiInvalid,
        ErrorResourceDownErr,
        ErrorTypeBkgSyncDownErr
    }

    /**
     * 记录SongView的开始时间
     */
    fun markStart() {
        // Milliseconds since the epoch; it stays 0 until this is called and is kept until the next
        // call.
        startTime = System.currentTimeMillis()
    }

    /**
     * SongView错误率
     * @param argsMap 参数集合
     * @param errorCode 错误类型
     * @param errorMsg 错误信息
     */
    fun recordSongPageError(args: Map<String, Any?>, errorCode: ErrorType, errorMsg: String) {
        // Reports a copy of the caller's map with sessionId and the base params added by
        // toJsonWithBaseInfo. errorCode is sent as the enum constant name, e.g.
        // ErrorTypeLyricCut.
        val argsMap = HashMap<String, Any?>(args)
        // If markStart was never called, sessionId is 0. Putting it in the copy overwrites any
        // sessionId key the caller passed.
        argsMap["sessionId"] = startTime
        reportFailure("SongResourceErr", toJsonWithBaseInfo(argsMap), errorCode.toString(), errorMsg)
        LogTrack.debug(
            "BaseViewMonitor",
            "songPageErr ${startTime} $errorCode  $errorMsg"
        )
    }
    // endregion

    // region SongResourceError

    fun recordSongResourceError(args: Map<String, Any?>) {
        // Reports success on the same point, SongResourceErr, that recordSongPageError fails on.
        // The args are copied first, so the caller's map gets no base keys.
        reportSuccess("SongResourceErr", toJsonWithBaseInfo(HashMap<String, Any?>(args)))
    }
    // region SongResourceDownloadTime

    enum class StepType(val type: String) {
        DownloadLrc("Lyric"),
        DownloadAccompany("Accompany"),
        DownloadOrigin("Origin"),
        ProcessMaterialWav("DuetMaterial"),
        DownloadMidi("MidiJson"),
        DownloadAsr("AsrGraph"),
        DownloadBkgMovieSync("bkgSync"),
        DownloadRhythmFile("RhythmFile"),
    }

    /**
     * 监控资源下载次数及总耗时
     */
    fun registerResourceDownloadMonitor() {
        // One measure, SongResourceUsedTime, with default 0.0 and bounds from 0 to 3600000, in the
        // unit of the downloadTime passed in.
        val measures = MeasureSet.create()
            .addMeasure(
                Measure(
                    "SongResourceUsedTime", 0.0,
                    arrayOf(0.0, 2000.0, 5000.0, 7000.0, 10000.0, 15000.0, 20000.0, 3600000.0)
                        .toMutableList()
                )
            )
        // These names must match the keys set in recordResourceDownloadTime.
        val dimensions = DimensionSet.create().addDimension("SongResourceType")
            .addDimension("SongFeature").addDimension("arg")
        registerStatistics("SongResourceDownloadTime", measures, dimensions, true)
        LogTrack.debug("BaseViewMonitor", "registerResourceDownloadTimeMonitorTable success")
    }

    fun recordResourceDownloadTime(
        songId: Long,
        isMultiMic: Boolean,
        downloadTime: Long,
        resDownloadTimeDict: Map<String, DownloadRequest>
    ) {
        // A downloadTime of 0 or below skips both the commit and the log.
        if (downloadTime > 0) {
            val songFeature = if (isMultiMic) "duetSing" else "soloSing"

            val args = HashMap<String, Any>()
            args["songId"] = songId
            resDownloadTimeDict.forEach {
                // Entries whose cos is 0 or below are left out of the arg JSON. For example, with
                // songId 7 and one entry with cos 120, args becomes songId 7 plus that key mapped
                // to isSuccess, usedTime 120, url and bandWidth.
                if (it.value.cos > 0) {
                    val argsDetail = HashMap<String, Any?>()
                    argsDetail["isSuccess"] = it.value.isDownloadSuccess
                    argsDetail["usedTime"] = it.value.cos
                    argsDetail["url"] = it.value.url
                    argsDetail["bandWidth"] = it.value.kbps
                    args.put(it.key, argsDetail)
                }
            }
            // Uses GsonHelper instead of toJsonWithBaseInfo, so no base keys are added here.
            val argsAsString: String = GsonHelper.toJson2(args)
            // SongResourceType is always Total, and the measure is the overall downloadTime, not
            // the per-entry times.
            val dimensions = DimensionValueSet.create().setValue("SongResourceType", "Total")
                .setValue("SongFeature", songFeature).setValue("arg", argsAsString)
            val mearures = MeasureValueSet.create().setValue("SongResourceUsedTime", downloadTime.toDouble())
            commitStatistics("SongResourceDownloadTime", mearures, dimensions)
            LogTrack.debug(
                "BaseViewMonitor",
                "songResourceDownloadTime done $isMultiMic $downloadTime $argsAsString "
            )
        }
    }

    private object SongPageMonitorHolder {
        val instance = WhaleSongPageMonitor("SongPage")
    }

    companion object {
        private val instance = SongPageMonitorHolder.instance

        fun get(): WhaleSongPageMonitor {
            return instance
        }

        /**
         * Lets Java callers write WhaleSongPageMonitor.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): WhaleSongPageMonitor = instance
    }

}
