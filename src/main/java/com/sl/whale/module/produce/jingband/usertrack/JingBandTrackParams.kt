/*
 * Holds the state of one band recording session and adds a shared set of base fields to each
 * analytics event sent through PageTracker. initFromParams reads the song id and whether the guide
 * is still pending; setModeAndSource stores the mode and source and picks the page name. Callers
 * fill project, subinstId, genreId and playType directly. getBaseParams reads all of these each
 * time it is called, so events only carry what has been set by then; with no project it returns an
 * empty map.
 */
package com.sl.whale.module.produce.jingband.usertrack

import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.extension.boolObjToInt
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.status.RecordModeHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class JingBandTrackParams : KtxContext() {

    private val pageTracker = PageTracker()

    private var songId: Long = 0L

    var project: KtvProject? = null

    var subinstId: String = ""

    private var recordMode: RecordMode? = null

    private var needsGuide = false

    private var sourceType: PublishWorkSourceType? = null

    var genreId: String = ""

    var playType: String = ""

    fun initFromParams(params: Params) {
        this.songId = params.getLong("songId", 0L)

        // True while the band guide has not been shown yet
        needsGuide = !WhaleSharePreference.getInstance().getBooleanForWhale("KEY_HAS_SHOW_JING_BAND_GUIDE", false)
    }

    fun setModeAndSource(singType: RecordMode, sourceType: PublishWorkSourceType) {

        this.recordMode = singType
        this.sourceType = sourceType
        // A mode not listed here leaves the page name as it was, starting from PageTracker's
        // default.
        if (this.recordMode == RecordMode.JingBandDreamBoard) {
            pageTracker.updatePageName("搓歌页")
        } else if (this.recordMode == RecordMode.JingBandDoubleBoard) {
            pageTracker.updatePageName("弹唱页")
        } else if (this.recordMode == RecordMode.JingBandSingleBoardV6) {
            pageTracker.updatePageName("弹唱页")
        }
    }

    fun reset() {

    }

    /** Older pages' names for the setters above. */
    fun setParams(params: Params) = initFromParams(params)

    fun setWorkSourceType(singType: RecordMode, sourceType: PublishWorkSourceType) = setModeAndSource(singType, sourceType)

    /** "1" while the accompaniment plays, "0" when paused; sent as play_state once set. */
    private var playState: String = ""

    fun setPlayState(state: String) {
        this.playState = state
    }

    /** The page-open event of the current page name, with the base fields. */
    fun doTrackPageStart() {
        trackEvent("页面曝光")
    }

    /**
     * Sends the base fields only.
     */
    fun trackEvent(eventName: String) {
        pageTracker.trackEvent(eventName, getBaseParams())
    }

    /**
     * Caller params go in last, so they override base fields with the same key.
     */
    fun trackEventWithParams(eventName: String, params: Map<String, Any>) {
        val finalParams = HashMap<String, Any>()
        finalParams.putAll(getBaseParams())
        finalParams.putAll(params)
        pageTracker.trackEvent(eventName, finalParams)
    }

    /**
     * Order is reversed here: base fields go in last and win over caller params, and null params
     * are allowed.
     */
    fun trackEventInstantWithParams(eventName: String, params: Map<String, Any>?) {
        val finalParams = HashMap<String, Any>()
        if (params != null) {
            finalParams.putAll(params)
        }

        finalParams.putAll(getBaseParams())

        pageTracker.trackEventInstant(eventName, finalParams)
    }

    fun getBaseParams(): Map<String, String> {
        // Insertion order is kept, so the fields appear in the order they are added below.
        val baseParams = LinkedHashMap<String, String>()
        val project = this.project
        if (project != null) {
            baseParams["refer"] = project.mRefer
            // The song detail's id is used first; the id from initFromParams is used only when
            // there is no song detail.
            baseParams["song_id"] = (project.songDetail?.id ?: this.songId).toString()
            baseParams["video_id"] = project.mFromVideoId
            baseParams["subinst_id"] = this.subinstId
            baseParams["is_headset"] = project.recordDetail.mHeadSet.toString()

            val fromFeedVO = project.mFromFeedVO

            if (fromFeedVO != null) {

                baseParams["topic_id"] = fromFeedVO.fromTopicId ?: ""

            }

            // Uses the project's recordMode, falling back to JingBandDoubleBoard, while the genre
            // block below checks the mode given to setModeAndSource.
            baseParams["sing_type"] = RecordModeHelper.toSingType(this.project?.recordMode ?: RecordMode.JingBandDoubleBoard)
            // When no source type is set, Kotlin's nullable toString gives the text "null".
            baseParams["source_type"] = this.sourceType?.type.toString()
            baseParams["play_type"] = this.playType
            // play_state is left out until setPlayState stores a non-empty value.
            if (this.playState.isNotEmpty()) {
                baseParams["play_state"] = this.playState
            }
            baseParams["bucket"] = project.mBucket

            baseParams["trace_id"] = project.mTraceId

            // These fields are sent only in JingBandDreamBoard mode.
            if (this.recordMode == RecordMode.JingBandDreamBoard) {
                baseParams["genre_id"] = this.genreId
                baseParams["is_first"] = boolObjToInt(this.needsGuide).toString()
                // Only a value of exactly 1 counts as available; null or any other value gives
                // "0".
                val isBandOpenned = (project.songDetail?.isBandAvailable == 1)
                baseParams["has_show_twist_btn"] = if (isBandOpenned) "1" else "0"
            }
        }

        return baseParams
    }
}
