/*
 * Reports feed playback metrics through the BaseMonitor methods. registerMonitors registers the
 * FeedSecondPlay and FeedPlayCaton statistic tables, and statSecondPlay and statPlayCaton later
 * commit rows to them. alarmPlayState and alarmPlayStateFailure send success or failure events
 * under FeedPlayState. A per-feed map of start times links recordSnapChangeTime to
 * consumeSecondPlayInterval, giving the interval from a recorded switch to a later moment. Both
 * stat methods catch any Throwable, so a failed report does not reach the caller.
 */
package com.sl.whale.component.appmonitor

import android.os.SystemClock
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.sl.whale.component.player.LoadingScene
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Feed 监控
 *
 * 监控内容：
 * 1. Feed 播放
 *    - FeedSecondPlay(首次、二次播放时效性)
 *    - FeedPlayCaton(播放时卡顿时长)
 * 2. Feed 播放状态
 *    - FeedPlayState
 */
class WhaleFeedMonitor private constructor(module: String) : BaseMonitor(module) {

    /**
     * Every access goes through the same monitor, created once by SingletonHolder with the module
     * name FeedMonitor.
     */
    companion object {
        val getInstance: WhaleFeedMonitor = SingletonHolder.monitor
    }

    private object SingletonHolder {
        val monitor = WhaleFeedMonitor("FeedMonitor")
    }

    /**
     * Registers both statistic tables; the rows committed by statSecondPlay and statPlayCaton use
     * these table names and the dimension and measure names declared below.
     */
    fun registerMonitors() {
        registerSecondPlayTable()
        registerPlayCatonTable()
    }

    /**
     * Holds one SystemClock.elapsedRealtime start time per feed id; recording the same id again
     * overwrites the earlier time.
     */
    private val secondPlayStartTimes = HashMap<String, Long>()

    fun recordSnapChangeTime(feedId: String) {
        secondPlayStartTimes[feedId] = SystemClock.elapsedRealtime()
        LogTrack.log("BaseViewMonitor", "putSnapChangeTime $feedId ${secondPlayStartTimes[feedId]} ")
    }

    fun removeSnapChangeTime(feedId: String) {
        secondPlayStartTimes.remove(feedId)
        LogTrack.log("BaseViewMonitor", "removeSnapChangeTime $feedId ${secondPlayStartTimes[feedId]} ")
    }

    // 取出并移除记录的切换时间，返回与 nowTime 的间隔；无记录时返回 0.002
    fun consumeSecondPlayInterval(feedId: String, nowTime: Long): Double {
        // Worked example: a start recorded at 10000 with nowTime 10450 gives 450.0; a second call
        // for the same id finds no entry, because remove already took it, and returns 0.002.
        // nowTime should come from SystemClock.elapsedRealtime to match the recorded start.
        var time = 0.002
        secondPlayStartTimes.remove(feedId)?.let { startTime ->
            time = (nowTime - startTime).toDouble()
        }
        return time
    }

    private fun registerSecondPlayTable() {
        val dimension = DimensionSet.create()
            .addDimension("NetworkReachabilityStatus")
            .addDimension("VideoId")

        // Each Measure gets a constant value of 0.0 and a list of boundary values; statSecondPlay
        // sets LoadingTime, BandWidth and SkipPrelude.
        val measure = MeasureSet.create()
            .addMeasure("VideoID")
            .addMeasure(Measure("LoadingTime", 0.0, listOf(0.0, 200.0, 1000.0, 2000.0, 3.6e6)))
            .addMeasure(Measure("BandWidth", 0.0, listOf(0.0, 100.0, 500.0, 1024.0, 3072.0, 10240.0, 1024.0 * 1024)))
            .addMeasure("SkipPrelude")
        registerStatistics("FeedSecondPlay", measure, dimension, true)

        LogTrack.log("BaseViewMonitor", "registerSecondOpenMonitorTable success")
    }

    fun statSecondPlay(
        videoId: String,
        network: String,
        loadingTime: Double,
        bandWidth: Double,
        skipPrelude: Int
    ) {
        try {
            val dimensionValueSet = DimensionValueSet.create()
                .setValue("NetworkReachabilityStatus", network)
                .setValue("VideoId", videoId)
            // Measure values are doubles, so the integer skipPrelude flag is converted before it
            // is set.
            val measureValueSet = MeasureValueSet.create()
                .setValue("LoadingTime", loadingTime)
                .setValue("BandWidth", bandWidth)
                .setValue("SkipPrelude", skipPrelude.toDouble())

            commitStatistics("FeedSecondPlay", measureValueSet, dimensionValueSet)
            LogTrack.log("BaseViewMonitor", "statSecondPlay done $videoId $network $loadingTime $bandWidth $skipPrelude")
        } catch (t: Throwable) {
            LogTrack.log("BaseViewMonitor", "statSecondPlay Throwable $videoId $network $loadingTime $t")
        }
    }

    fun alarmPlayState(properties: HashMap<String, Any?>) {
        val arg = format(properties)

        // Sends a success event for FeedPlayState, carrying the formatted properties as its
        // argument.
        reportSuccess("FeedPlayState", arg)

        LogTrack.log("BaseViewMonitor", "alarmPlayStateSuccess $arg")
    }

    fun alarmPlayStateFailure(properties: HashMap<String, Any?>, errorCode: String, errorMsg: String) {
        val arg = format(properties)

        // The error code is wrapped in the enum name, so errorCode 404 becomes PlayFailed(404).
        reportFailure(
            "FeedPlayState",
            arg,
            "${ErrorType.PlayFailed.name}($errorCode)",
            errorMsg
        )

        LogTrack.log("BaseViewMonitor", "alarmPlayStateFail $arg $errorCode $errorMsg")
    }

    enum class ErrorType {
        PlayFailed
    }

    private fun registerPlayCatonTable() {
        val dimension = DimensionSet.create()
            .addDimension("NetworkReachabilityStatus")
            .addDimension("VideoId")
            .addDimension("loadingReason")
            .addDimension("ReplayCount")

        val measure = MeasureSet.create()
            .addMeasure(Measure("CatonTime", 0.0, listOf(0.0, 200.0, 1000.0, 2000.0, 5000.0, 10000.0, 3.6e6)))
            .addMeasure(Measure("BandWidth", 0.0, listOf(0.0, 100.0, 500.0, 1024.0, 3072.0, 10240.0, 1024.0 * 1024)))
        registerStatistics("FeedPlayCaton", measure, dimension, true)

        LogTrack.log("BaseViewMonitor", "registerPlayCatonMonitorTable success")
    }

    fun statPlayCaton(
        properties: HashMap<String, Any?>,
        replayCount: String,
        network: String,
        catonTime: Long,
        bandWidth: Double,
        loadingScene: LoadingScene
    ) {
        try {
            // The VideoId dimension receives the string built by format from the whole properties
            // map, not a single id field.
            val videoId = format(properties)

            // The name of the LoadingScene constant is what gets reported as the loading reason.
            val dimensionValueSet = DimensionValueSet.create()
                .setValue("NetworkReachabilityStatus", network)
                .setValue("VideoId", videoId)
                .setValue("loadingReason", loadingScene.name)
                .setValue("ReplayCount", replayCount)
            val measureValueSet = MeasureValueSet.create()
                .setValue("CatonTime", catonTime.toDouble())
                .setValue("BandWidth", bandWidth)

            commitStatistics("FeedPlayCaton", measureValueSet, dimensionValueSet)
            LogTrack.log(
                "BaseViewMonitor",
                "statPlayCaton done $videoId $network $catonTime $bandWidth $loadingScene"
            )
        } catch (t: Throwable) {
        }
    }
}
