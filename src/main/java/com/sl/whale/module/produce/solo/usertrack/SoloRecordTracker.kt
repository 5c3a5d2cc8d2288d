/*
 * Adds shared song and project context to each solo-page tracking event, then hands the event to
 * SoloRecordUserTrack. bindParams and bindProject supply the song id and project. Each log method
 * then merges buildCommonParams with any map the caller passes, with the caller's keys winning.
 * Listening time for the original vocal is summed over START, PAUSE and END changes and reported
 * by logOriginalSingingDuration.
 */
package com.sl.whale.module.produce.solo.usertrack

import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.FileUtil

class SoloRecordTracker : KtxContext() {

    private var project: KtvProject? = null

    /**
     * Used for song_id only when the bound project has no song detail id.
     */
    private var songId: Long = 0

    /**
     * Start of the open listening span in epoch millis; 0 means no span is open.
     */
    private var startTime: Long = 0

    /**
     * Sum of closed listening spans in millis; nothing in this class resets it, so each report
     * includes all earlier time.
     */
    private var accumulatedDuration: Long = 0

    private val tracker = SoloRecordUserTrack()

    fun bindParams(params: Params) {
        // Falls back to "songId" when no article id is passed
        songId = params.getLong("article_id", 0)
        if (songId == 0L) {
            songId = params.getLong("songId", 0)
        }
    }

    fun bindProject(project: KtvProject) {
        this.project = project
    }

    fun logEvent(eventName: String) {
        tracker.logEvent(eventName, buildCommonParams())
    }

    fun logPageEvent(pageName: String, eventName: String) {
        tracker.logPageEvent(pageName, eventName, buildCommonParams())
    }

    fun logEventWithParams(eventName: String, map: Map<String, Any>) {
        val finalParams = HashMap<String, Any>()
        // Common params go in first so any same-named key in map overrides them.
        finalParams.putAll(buildCommonParams())
        finalParams.putAll(map)
        tracker.logEvent(eventName, finalParams)
    }

    fun logPageEventWithParams(pageName: String, eventName: String, map: Map<String, Any>) {
        val finalParams = HashMap<String, Any>()
        finalParams.putAll(buildCommonParams())
        finalParams.putAll(map)
        tracker.logPageEvent(pageName, eventName, finalParams)
    }

    fun logSubPageEventWithParams(subPageName: String, eventName: String, map: Map<String, Any>) {
        val finalParams = HashMap<String, Any>()
        finalParams.putAll(buildCommonParams())
        finalParams.putAll(map)
        tracker.logSubPageEvent(subPageName, eventName, finalParams)
    }

    fun logSubPageExposure(subPageName: String) {
        tracker.logSubPageExposure(subPageName, buildCommonParams())
    }

    fun logPageExposure(pageName: String) {
        tracker.logPageExposure(pageName, buildCommonParams())
    }

    fun logOriginalSingingDuration() {
        // Closes any open span first, so the reported total includes time up to this call.
        onSingingStateChanged(SoloRecordUserTrack.OriginalSingingState.END)
        val finalParams = HashMap<String, Any>()
        finalParams.putAll(buildCommonParams())
        finalParams["rights_duration"] = accumulatedDuration
        tracker.logEvent("原唱试听时长", finalParams)
    }

    fun onSingingStateChanged(state: SoloRecordUserTrack.OriginalSingingState) {
        when (state) {
            SoloRecordUserTrack.OriginalSingingState.START -> startTime = System.currentTimeMillis()
            SoloRecordUserTrack.OriginalSingingState.PAUSE,
            SoloRecordUserTrack.OriginalSingingState.END -> {
                // A PAUSE or END with no open START adds 0. For example, START at 1000 then PAUSE
                // at 4000 adds 3000, and a second PAUSE right after adds nothing.
                accumulatedDuration += if (startTime == 0L) {
                    startTime
                } else {
                    System.currentTimeMillis() - startTime
                }
                startTime = 0
            }
            else -> {}
        }
    }

    /**
     * Returns an empty map until bindProject has been called, so events logged earlier carry no
     * common params. song_id prefers the project's song detail id over songId.
     */
    fun buildCommonParams(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        project?.let {
            result["refer"] = it.mRefer
            result["trace_id"] = it.mTraceId
            result["bucket"] = it.mBucket
            result["song_id"] = (it.songDetail?.id ?: songId).toString()
            result["video_id"] = it.mFromVideoId
            result["sing_type"] = if (it.recordMode == RecordMode.DUET) "1" else "0"
            result["is_headset"] = (if (it.recordDetail.mHeadSet) DeviceInfoUtil.getAudioRouteLabel() else false).toString()
            result["midiExists"] = FileUtil.exists(it.recordDetail.mPaths.midiPath).toString()
            result["asrExists"] = FileUtil.exists(it.recordDetail.mPaths.asrDir).toString()
            result["asrDirPath"] = it.recordDetail.mPaths.asrDir
            val feedVO = it.mFromFeedVO
            // product_type and topic_id are left out entirely when the project has no feed, rather
            // than being sent as empty values.
            feedVO?.let { feed -> result["product_type"] = feed.isChorus.toString() }
            feedVO?.let { feed -> result["topic_id"] = feed.fromTopicId ?: "" }
            // This is "1" only when isBandAvailable equals 1; a missing song detail gives "0".
            result["has_show_twist_btn"] = if (it.songDetail?.isBandAvailable == 1) "1" else "0"
        }
        return result
    }
}
