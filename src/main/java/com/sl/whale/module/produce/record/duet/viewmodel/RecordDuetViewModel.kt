/*
 * Drives a duet recording screen on top of RecordBaseViewModel: loadParams fills the shared
 * KtvProject from screen parameters, and record-state codes, a Handler and a lazily built
 * DuetRecordingStudio carry out start, pause and resume. Starting or resuming near the lyric start
 * goes through delayed Handler actions, so the singer gets up to 4000 ms of lead-in.
 * seekBackAndResume picks its resume point from playPosition and currentLrcSentence, which
 * pauseRecord and setLrcSentence set. Switching who sings appends offsets to vocalSwitchPoints and
 * parts to DuetTrackController, and a resume drops offsets past the resume point. buildProject
 * closes the list and writes it, with timing and mode data, into the project.
 */
package com.sl.whale.module.produce.record.duet.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import com.sl.whale.audioengine.recording.CommonRecordingStudio
import com.sl.whale.audioengine.recording.duet.DuetRecordingStudio
import com.sl.whale.common.constants.DuetModeConstants
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.record.RecordingImplSelector
import com.sl.whale.module.produce.record.base.RecordBaseViewModel
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import com.sl.whale.module.produce.record.duet.DuetTrackController
import com.sl.whale.module.produce.record.status.DuetMode
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil

class RecordDuetViewModel : RecordBaseViewModel() {

    private var duetWorksVoiceDuration: Long = 0 // 当前作品的时长

    private var duetPitchLevel: Int = 0

    private var currentLrcSentence: LrcSentence? = null

    /**
     * Built on first access, which happens through recordingStudio or any method here that touches
     * the studio; the implementation type and karaoke flag come from RecordingImplSelector at that
     * moment.
     */
    protected val mRecordingStudio: DuetRecordingStudio by lazy {
        DuetRecordingStudio(
            ContextUtil.getContext(),
            RecordingImplSelector.resolveRecordingImplType(ContextUtil.getContext()),
            RecordingImplSelector.isKaraokeEffectEnabled()
        )
    }
    /**
     * Passed to duetTrackController.begin when recording starts.
     */
    private val delayMillis = 10L

    private val duetTrackController = DuetTrackController()
    // 切换点，从配唱开始时算起
    private val vocalSwitchPoints = mutableListOf<Int>()

    val duetModeData = MutableLiveData<DuetMode>()
    /**
     * -1 means no pause or chosen sentence is pending; pauseRecord and setLrcSentence set it, and
     * resolveStartPosition reads it.
     */
    var playPosition: Long = -1
        private set

    /**
     * Both delayed actions below are posted here, and removeCallbacks clears them all, so at most
     * one countdown is live after each resumeOrStartRecording.
     */
    private val handler = Handler()
    private val stopAction = {
        startRecord()
    }
    private val resumeAction = {
        seekBackAndResume()
    }

    /**
     * Where the last seekBackAndResume restarted playback, or -1; getSegmentThreshold and
     * isRecordPastOffset measure from it.
     */
    private var resumePosition = -1L

    /**
     * Applies the stored ear-echo preference and the project's audio effect, and marks the project
     * as a duet before any parameters are loaded.
     */
    init {
        WhaleSongPageMonitor.getInstance().markStart()
        setEarEchoEnabled(getEarEchoPreference())
        audioEffect.value = ktvProject.recordDetail.mAudioEffect
        ktvProject.recordMode = RecordMode.DUET
    }

    override val recordingStudio: CommonRecordingStudio
        get() = mRecordingStudio

    fun loadParams(params: Params) {
        songId = params.getLong("article_id", 0)
        // Falls back to "songId" when "article_id" is absent or zero.
        if (songId == 0L) {
            songId = params.getLong("songId", 0)
        }
        bkgId = params.getLong("", 0)
        ktvProject.mRefer = params.getString("refer_id", "")
        ktvProject.mTraceId = params.getString("trace_id", "")
        ktvProject.mBucket = params.getString("bucket", "")

        ktvProject.mFromFeedVO = params.getSerializable("feed_vo") as FeedVO?
        val singMode = params.getInt("sing_mode", 0)
        val start = params.getLong("start_time", 0)
        val end = params.getLong("end_time", 0)
        updateLyricRange(singMode, start, end)

        duetWorksVoiceDuration = params.getLong("sing_voice_duration", 0)
        // Keeps the passed voice duration only within 3000 ms above the sung range, else uses the
        // range: start 10000, end 70000 accepts 60000..63000, so 61500 stays and 65000 or 50000
        // becomes 60000.
        if (duetWorksVoiceDuration < end - start || duetWorksVoiceDuration > end - start + 3000) {
            duetWorksVoiceDuration = end - start
        }
        ktvProject.mFromVideoId = params.getString("duet_material_id", "")
        ktvProject.materialDetail.audioUrl = params.getString("audio_url", "")
        ktvProject.materialDetail.userId = params.getLong("duet_user_id", 0)
        ktvProject.materialDetail.userName = params.getString("duet_user_name", "")
        ktvProject.materialDetail.durationInTimeMillis = end - start
        ktvProject.materialDetail.avatar = params.getString("duet_user_head_url", "")
        ktvProject.materialDetail.id = params.getString("duet_material_id", "")
        ktvProject.materialDetail.originDuetVideoId = params.getLong("origin_duet_video_id", 0)
        ktvProject.materialDetail.originDuetAudioUrl = params.getString("origin_duet_video_url", "")

        // Registers the duet partner as a participant, with their numeric id as a string.
        val participateUserInfo = ParticipateUserInfoV1()
        participateUserInfo.userId = ktvProject.materialDetail.userId.toString()
        ktvProject.materialDetail.participateUserInfo.add(participateUserInfo)
        val backMusicVolume = params.getFloat(
            "accompany_volume",
            AudioEffectModel.getDefaultAccompanyVolume()
        )
        val vocalVolume = params.getFloat(
            "vocal_volume",
            AudioEffectModel.getDefaultVocalVolume()
        )
        setVolumes(backMusicVolume, vocalVolume)

        ktvProject.mTraceId = params.getString("trace_id", "")
        ktvProject.mBucket = params.getString("bucket", "")

        pitch.value = params.getInt("sing_mode", 0)
        duetPitchLevel = params.getInt("duetPitchLevel", 0)
        ktvProject.duetPitchLevel = duetPitchLevel
        ktvProject.duetAlignDiffMillis = params.getInt("duetAlignTimeDiff", 0)

        (params.getSerializable("song_info") as WhaleSearchSongResp?)?.let { bkgMovies = it.bkg_movie }
        getSongDetail(false)
    }

    fun toggleRecordState() {
        // Flips between states 300 and 240; any other state is left as it is.
        when (recordState.value) {
            300 -> {
                updateRecordState(240)
            }
            240 -> {
                updateRecordState(300)
            }
        }
    }

    fun checkAudioPaths() {
        // Clearing these makes the next resolveStartPosition return -1 and pauseRecord look up a
        // fresh sentence.
        currentLrcSentence = null
        playPosition = -1
        resumePosition = -1
        // stopRecord and the switch to state 200 are handed to runAsyncThen in that order.
        runAsyncThen({
            stopRecord()
        }, {
            updateRecordState(200)
        })
    }

    override fun resumeOrStartRecording() {
        // Cancels any countdown still queued, so a repeated tap cannot start or resume twice.
        removeCallbacks()

        when {
            mRecordingStudio.state == 4 -> {
            }
            // Paused: if both the resume point and the lyric start are under 4000 ms, the shown
            // time is reset to 0 and the resume waits out the rest of the lead-in, e.g.
            // startPosition 1500 with lyric start 3000 waits 2500 ms.
            mRecordingStudio.state == 5 -> {
                val startPosition = resolveStartPosition()

                if (startPosition < 4000L &&
                    getLyricStart2() - startPosition < 4000L
                ) {
                    recordPosition = 0
                    mRecordingStudio.RecordingStatus().apply {
                        this.playTimeMills = 0
                    }.also {
                        recordingStatus.value = it
                    }
                    handler.postDelayed(resumeAction, 4000L - startPosition)
                } else {
                    seekBackAndResume()
                }
            }
            // State 4 is handled above, so every other state lands here. A start under 4000 ms
            // shows 0 and waits 4000 - start - 400 ms, e.g. 2000 gives 1600 ms; a start above 3600
            // gives a negative delay, which Handler treats as zero.
            mRecordingStudio.state != 4 -> {
                var startPosition = recordStartTime
                if (startPosition <= 0) {
                    startPosition = getLyricStart2()
                }
                if (startPosition < 4000L) {
                    recordPosition = 0
                    mRecordingStudio.RecordingStatus().apply {
                        this.playTimeMills = 0
                    }.also {
                        recordingStatus.value = it
                    }
                    handler.postDelayed(
                        stopAction,
                        (4000L - startPosition - 400)
                    )
                } else {
                    startRecord()
                }
            }
        }
    }

    override fun stopRecord(isBackground: Boolean) {
        super.stopRecord(isBackground)
        // A countdown queued before the stop would otherwise start or resume recording again.
        removeCallbacks()
    }

    override fun pauseRecord() {
        super.pauseRecord()
        removeCallbacks()

        // Keeps the sentence chosen earlier while the pause is past the lyric start but not past
        // that sentence's start, so repeated pauses do not move the resume point forward.
        if (currentLrcSentence != null && recordPosition >= getLyricStart2() &&
            (currentLrcSentence?.start ?: 0) >= recordPosition
        ) {
            return
        }
        playPosition = recordPosition
        val lrcModel = getCachedLrcModel() ?: parseLrcModel()
        // Clamped to the lyric end, e.g. recordPosition 95000 with end 90000 gives 90000; the
        // sentence lookup never uses a time before recordStartTime.
        if (playPosition > lrcModel.end) {
            playPosition = lrcModel.end.toLong()
        }
        val position = (if (playPosition < recordStartTime) recordStartTime else playPosition).toInt()
        currentLrcSentence = lyricParser.findSentence(lrcModel, position)
    }

    override fun seekBackAndResume() {
        var seekBackDuration: Long = 0

        var resumeStartPosition = resolveStartPosition()
        // Adds lead-in only when resuming no more than 4000 ms before the lyric start; earlier
        // points resume with no seek-back.
        if (getLyricStart2() - resumeStartPosition <= 4000L) {
            if (playPosition <= getLyricStart2() && resumeStartPosition == getLyricStart2()) {
                // Resume point is the lyric start itself: if recording begins under 4000 ms before
                // it, resume at recordStartTime with the remainder as seek-back, e.g. lyric start
                // 12000 and start 10000 give 2000 ms; otherwise jump back 4000 ms without
                // seek-back, or to 0.
                if (getLyricStart2() - recordStartTime < 4000L) {
                    resumeStartPosition = recordStartTime
                    seekBackDuration = 4000L -
                            (getLyricStart2() - recordStartTime)
                } else if (resumeStartPosition >= 4000L) {
                    resumeStartPosition = getLyricStart2() - 4000L
                } else {
                    resumeStartPosition = 0
                }
            } else {
                // Mid-song resumes seek back 4000 ms, or less near the beginning, e.g. 2500 gives
                // 2500.
                seekBackDuration = if (resumeStartPosition < 4000L) resumeStartPosition else 4000L
            }
        }
        resumePosition = resumeStartPosition
        mRecordingStudio.resumeFromPosition(resumeStartPosition, seekBackDuration)
        // Drops switch points past the new resume offset and records the current mode at the
        // resume point.
        onHeadsetStateChanged(false)
        recordingStopped = false
    }

    /**
     * Returns -1 when no pause is pending. Before the lyric start it uses the lyric start unless
     * the pause is at least 4000 ms earlier, e.g. lyric start 20000: 15000 stays, 18000 becomes
     * 20000. After it, the chosen sentence's start, or recordStartTime.
     */
    fun resolveStartPosition(): Long {
        var startPosition = -1L
        if (playPosition != -1L) {
            startPosition = getLyricStart2()
            if (playPosition <= startPosition) {
                // 进度在歌词开始之前且相差不少于4000ms时，从当前进度开始录制
                if (startPosition - playPosition >= 4000L) {
                    startPosition = playPosition
                }
            } else {
                startPosition = currentLrcSentence?.start?.toLong() ?: recordStartTime
            }
        }
        return startPosition
    }

    override fun isRecordPastOffset(): Boolean {
        // True once the later of the current and resume positions is more than 1000 ms past
        // recordStartTime, e.g. start 10000 and position 11200.
        return maxOf(recordPosition, resumePosition) - recordStartTime > 1000
    }

    private fun removeCallbacks() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun reportAudioDeviceInfo() {
        // Resets the same pause state as checkAudioPaths and also the shown record position.
        playPosition = -1
        resumePosition = -1
        currentLrcSentence = null
        recordPosition = 0
    }

    private fun getLyricStart2(): Long {
        // Start of the parsed lyric model, which may differ from recordStartTime.
        return (getCachedLrcModel()?.start ?: parseLrcModel().start).toLong()
    }

    override fun loadLyric(lyricPath: String, singMode: Int) {
        super.loadLyric(lyricPath, singMode)
        // Uses the range found for the first 10 ms of the recording to give the studio its start
        // together with the duet pitch level.
        val lrcRange = getLrcRange(recordStartTime.toInt(), (recordStartTime + 10).toInt())
        mRecordingStudio.setDuetParams(duetPitchLevel, lrcRange.start)
    }

    override fun onEarMonitorChanged(isCheck: Boolean) {
    }

    override val playbackDuration: Long
        get() {
            // Throws if song details are not loaded. The partner's voice duration caps the full
            // duration when known, e.g. 62000 against 240000 gives 62000.
            val duration: Long = songDetail.value!!.getFullDuration()
            return if (duetWorksVoiceDuration > 0) {
                minOf(duetWorksVoiceDuration, duration)
            } else {
                duration
            }
        }


    override fun onCleared() {
        super.onCleared()
        stopRecord()
        removeCallbacks()
    }

    override fun onRecordStarted() {
        mRecordingStudio.enableInEarMonitoring(false)
        // Every new take starts with no switch points, then records the current mode, or the
        // default, as its first segment.
        vocalSwitchPoints.clear()
        setDuetMode(duetModeData.value ?: DuetModeConstants.duetMode)
        duetTrackController.begin(delayMillis, duetModeData.value ?: DuetModeConstants.duetMode)
    }

    fun onPlaybackStateChanged(isPlaying: Boolean) {
        if (isPlaying) {
            trackEvent("")
        } else {
            trackEvent("")
        }
        // Appends a switch point for the current mode at the current position.
        saveEarEchoPreference(true)
    }

    fun setDuetMode(duetMode: DuetMode) {
        // Mode changes are ignored in states 260 and 270.
        if (recordState.value == 260 ||
            recordState.value == 270
        ) {
            return
        }
        duetModeData.value = duetMode

        when (duetMode) {
            // In-ear monitoring is kept off while the partner sings and follows the ear-echo
            // setting whenever the user sings.
            DuetMode.AnotherSing -> {
                mRecordingStudio.singByOther()
                mRecordingStudio.enableInEarMonitoring(false)
            }
            DuetMode.MySelfSing -> {
                mRecordingStudio.singByMe()
                mRecordingStudio.enableInEarMonitoring(isEarEchoActive())
            }
            DuetMode.TogetherSing -> {
                mRecordingStudio.singByTogether()
                mRecordingStudio.enableInEarMonitoring(isEarEchoActive())
            }
        }
        saveEarEchoPreference(false)
    }

    private fun saveEarEchoPreference(isOpen: Boolean) {
        // If the position is before the last resume offset after a seek-back, the points are
        // rebuilt from that offset instead of appended.
        if (vocalSwitchPoints.isNotEmpty() &&
            recordPosition - recordStartTime < getSegmentThreshold()
        ) {
            onHeadsetStateChanged(isOpen)
        } else {
            when (duetModeData.value) {
                DuetMode.AnotherSing -> {
                    // Partner singing closes an open stretch of my voice; the other modes open one
                    // when none is open.
                    if (vocalSwitchPoints.size % 2 == 1) {
                        addSegmentStart()
                    }
                    duetTrackController.addOriginPart(recordPosition, DuetMode.AnotherSing)
                }
                DuetMode.MySelfSing -> {
                    if (vocalSwitchPoints.size % 2 == 0 || isOpen) {
                        addSegmentStart()
                    }
                    duetTrackController.addOriginPart(recordPosition, DuetMode.MySelfSing)
                }
                DuetMode.TogetherSing -> {
                    if (vocalSwitchPoints.size % 2 == 0 || isOpen) {
                        addSegmentStart()
                    }
                    duetTrackController.addOriginPart(recordPosition, DuetMode.TogetherSing)
                }
            }
        }
    }

    private fun onHeadsetStateChanged(isOpen: Boolean) {
        val segmentThreshold = getSegmentThreshold()
        // Points at or after the resume offset are discarded, e.g. [2000, 8000, 15000] with
        // threshold 10000 becomes [2000, 8000]; with MySelfSing a new stretch then opens at 10000.
        // Throws if no mode has been set.
        vocalSwitchPoints.removeAll { it >= segmentThreshold }

        if (isOpen) {
            if (vocalSwitchPoints.size % 2 == 1) {
                vocalSwitchPoints.add(segmentThreshold)
            }
        } else {
            if (vocalSwitchPoints.size % 2 == 0 && duetModeData.value != DuetMode.AnotherSing) {
                vocalSwitchPoints.add(segmentThreshold)
            } else if (vocalSwitchPoints.size % 2 == 1 && duetModeData.value == DuetMode.AnotherSing) {
                vocalSwitchPoints.add(segmentThreshold)
            }
        }

        duetTrackController.rewindAndAdd(resumePosition, duetModeData.value!!)
    }

    private fun addSegmentStart() {
        val segmentStart = saveVocalWave().toInt()
        // No point may fall before the resume offset: with threshold 10000, an offset of 9500 is
        // stored as 10000.
        if (vocalSwitchPoints.isEmpty() || segmentStart >= getSegmentThreshold()) {
            vocalSwitchPoints.add(segmentStart)
        } else if (segmentStart < getSegmentThreshold()) {
            vocalSwitchPoints.add(getSegmentThreshold())
        }
    }

    private fun getSegmentThreshold(): Int {
        // Resume position as an offset from the record start; with resumePosition -1 it is
        // negative, so every offset passes.
        return (resumePosition.toInt() - recordStartTime).toInt()
    }

    fun buildProject(): KtvProject {
        // An open stretch at the end is dropped, so the array holds start/end pairs.
        if (vocalSwitchPoints.size % 2 == 1) {
            vocalSwitchPoints.remove(vocalSwitchPoints.last())
        }
        ktvProject.materialDetail.myVocalActiveArray = vocalSwitchPoints.toIntArray()
        ktvProject.recordDetail.mHeadSet = isHeadsetAvailable()
        ktvProject.recordDetail.mPureVoiceTime = recordDuration.toLong()
        ktvProject.recordDetail.mPureVoiceBeginTime = recordStartTime
        // End is begin plus the sung duration; the cut range is the lyric range.
        ktvProject.recordDetail.mPureVoiceEndTime =
            ktvProject.recordDetail.mPureVoiceBeginTime + recordDuration

        ktvProject.recordDetail.mCutStartTime = lyricStart.toLong()
        ktvProject.recordDetail.mCutEndTime = lyricEnd.toLong()
        ktvProject.recordDetail.mSingMode = pitch.value ?: 0
        ktvProject.recordDetail.mDuetWorksVoiceDuration = duetWorksVoiceDuration
        ktvProject.recordDetail.mDuration = playbackDuration
        ktvProject.materialDetail.duetPart = duetTrackController.build()


        ktvProject.mBkgMovie = getCurrentBkgMovie()
        ktvProject.mySingActiveDuration = getMySingActiveDuration()
        return ktvProject
    }

    private fun getMySingActiveDuration(): Int {
        val mySingSecond = vocalSwitchPoints.size / 2
        var mySingDuration = 0
        for (s in parseLrcModel().sentences) {
            // Sentences past the cut end stop the scan, and ones ending before the cut start are
            // skipped.
            if (s.start > ktvProject.recordDetail.mCutEndTime) {
                break
            }
            if (s.stop < ktvProject.recordDetail.mCutStartTime) {
                continue
            }
            for (w in s.words) {
                for (i in 0 until mySingSecond) {
                    if (vocalSwitchPoints.size > mySingSecond / 2 + 1 && vocalSwitchPoints.size > mySingSecond / 2) {
                        // Word times are compared with a switch-point pair shifted by the cut
                        // start, and a word counts if it ends at or after the window start and
                        // starts no later than its end.
                        val start = vocalSwitchPoints[mySingSecond / 2] + ktvProject.recordDetail.mCutStartTime
                        val end = vocalSwitchPoints[mySingSecond / 2 + 1] + ktvProject.recordDetail.mCutStartTime
                        if (w.start > end) {
                            break
                        }
                        if (w.stop >= start) {
                            mySingDuration += w.duration
                        }
                    }
                }
            }
        }
        return mySingDuration
    }

    override val recordStartTime: Long
        get() = lyricStart.toLong()

    override val recordEndTime: Long
        get() {
            val duration: Long = songDetail.value!!.getFullDuration()
            val lyricEndTime: Long = songDetail.value?.lyricEndTime!!.toLong() * 1000
            // Lyric end capped by the full duration when set; otherwise the song's lyricEndTime in
            // seconds times 1000, e.g. 185 gives 185000.
            return if (lyricEnd > 0) minOf(lyricEnd.toLong(), duration) else lyricEndTime
        }


    /**
     * Fixed to false, so seekBeforeSing takes the skipPrelude branch.
     */
    fun needSaveSongDetailToDatabase() = false

    fun seekBeforeSing() {
        if (needSaveSongDetailToDatabase()) {
            mRecordingStudio.pauseRecording()
            mRecordingStudio.resumeFromPosition(recordStartTime + playbackDuration - 500, 0)
        } else {
            mRecordingStudio.skipPrelude(getLyricStart2())
        }
        updateRecordState(240)
        recordingStopped = false
    }

    fun setLrcSentence(sentence: LrcSentence?) {
        // A null sentence only toggles the state and keeps the pending resume point.
        if (sentence != null) {
            playPosition = sentence.start.toLong()
            currentLrcSentence = sentence
        }
        toggleRecordState()
    }

    fun trackEvent(eventName: String, dimension: HashMap<String, Any>? = null) {
        val dimensionMap = HashMap<String, Any?>()
        if (dimension != null) {
            dimensionMap.putAll(dimension)
        }
        // Report fields are added last and replace caller values with the same key.
        dimensionMap.putAll(buildReportMap())
        UtTrackHelper.commitTrack("", eventName, dimensionMap)
    }

    fun trackPageEvent(pageEvent: String? = null) {
        // A null page event is sent as an empty string.
        UtTrackHelper.commitClickTrack("", pageEvent ?: "", buildReportMap())
    }

    override val pageName: String
        get() = ""

    /** A duet sings the other user's part as it is: there is no hot clip to choose. */
    override fun onHasHotFragment(hasHotFragment: Boolean) {
    }

    /**
     * Offset from the record start, floored at 0, e.g. position 8000 with start 10000 gives 0.
     */
    fun saveVocalWave() = maxOf(recordPosition - recordStartTime, 0L)
}
