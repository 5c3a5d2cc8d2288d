/*
 * Runs the solo recording page: it reads launch parameters into the shared KtvProject and picks
 * the part of the song to sing, held in pitch.value as 1 (whole song), 2 (hot section) or 3
 * (trimmed sentence range). Start, end and playback lengths are derived from that choice. Start
 * and resume go through resumeOrStartRecording, which may post a delayed countdown on the Handler.
 * pauseRecord saves the paused position and lyric sentence, and seekBackAndResume reads them to
 * restart a little before the lyrics. syncProjectState then copies the final timing into the
 * project.
 */
package com.sl.whale.module.produce.record.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import com.sl.whale.audioengine.recording.CommonRecordingStudio
import com.sl.whale.audioengine.recording.service.MusicSourceFlag
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.RecordingImplSelector
import com.sl.whale.module.produce.record.base.RecordBaseViewModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileMd5Util
import com.selvanix.music.util.FileUtil
import java.io.File

/**
 * View model of the solo recording page.
 */
class SoloRecordingViewModel : RecordBaseViewModel() {

    /**
     * Sentence indexes of the trimmed range, set by applyParams or setTrimRange and read again by
     * resetTrim to rebuild lyricStart and lyricEnd in mode 3.
     */
    private var trimStartIndex = 0
    private var trimLastIndex  = 0

    private var realSameStyleSingMode = 0
    /**
     * Pause or seek position in ms; -1 means none, which makes currentSentenceStart return -1.
     */
    private var currentPosition: Long      = -1L
    private var currentSentence: LrcSentence? = null
    /**
     * Last position passed to resumeFromPosition; isRecordPastOffset compares it with
     * recordPosition and uses the larger.
     */
    private var lastPlayPosition           = -1L

    /**
     * A Handler built with no Looper uses the constructing thread's Looper; it holds only the
     * countdown runnables, so cancelPendingCallbacks can drop them all at once.
     */
    private val handler = Handler()

    /**
     * The studio is built on first access, with the implementation type and effect flag chosen
     * from the application context.
     */
    private val mRecordingStudio: CommonRecordingStudio by lazy {
        val implType = RecordingImplSelector.resolveRecordingImplType(ContextUtil.getContext())
        CommonRecordingStudio(ContextUtil.getContext(), implType, RecordingImplSelector.isKaraokeEffectEnabled())
    }

    override val recordingStudio: CommonRecordingStudio
        get() = mRecordingStudio
    private val accompanyModeLive  = MutableLiveData<Int>()
    private val autoTuneLive       = MutableLiveData<Int>()
    private val readyLive = MutableLiveData<Boolean>()
    private val offsetLive  = MutableLiveData<Long>()

    /**
     * Kept as fields so the same instances are posted after a countdown and removed by
     * cancelPendingCallbacks.
     */
    private val finishAction: Runnable = Runnable { startRecord() }
    private val resumeAction: Runnable = Runnable { seekBackAndResume() }

    /**
     * Forces SOLO mode and zero accompaniment pitch before any params arrive; the register call is
     * matched by unregister in onCleared.
     */
    init {
        accompanyPitch = 0
        ktvProject.recordMode = RecordMode.SOLO
        audioEffect.value = ktvProject.recordDetail.mAudioEffect
        EventCenter2.getInstance().register(this)
    }

    private fun cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * These accessors only expose private live data or fields; this one returns the accompaniment
     * mode that setAccompanyMode publishes.
     */
    fun buildReportParams(): MutableLiveData<Int> = accompanyModeLive

    /**
     * Set to 1 or 0 by setAutoTuneOn and setAutoTuneOff.
     */
    fun loadSongDetailFromLocalOrNetwork(): MutableLiveData<Int> = autoTuneLive

    /**
     * Becomes true in onRecordStarted.
     */
    fun requestSongDetail(): MutableLiveData<Boolean> = readyLive

    /**
     * Carries the offset of a sought sentence from recordStartTime, published by seekToSentence.
     */
    fun startDownloadIfReady(): MutableLiveData<Long> = offsetLive

    fun checkAudioPaths(): Int = trimStartIndex

    fun prepareRecordPaths(): Int = trimLastIndex

    fun reportAudioDeviceInfo(): Long = currentPosition

    fun saveVocalWave(): Int = realSameStyleSingMode

    /**
     * True only when a sing material is set and reports isNewYear; resumeOrStartRecording then
     * skips the start countdown.
     */
    fun loadBgList() = ktvProject.mSingMaterial?.isNewYear() == true

    // ---- applyParams --------------------------------------------------------------
    fun applyParams(params: Params) {
        songId = params.getLong("article_id", 0L)
        // A missing or zero "article_id" falls back to "songId".
        if (songId == 0L) songId = params.getLong("songId", 0L)
        setVolumes(
            params.getFloat("accompany_volume", ktvProject.recordDetail.defaultAccompanyVolume()),
            params.getFloat("vocal_volume", ktvProject.recordDetail.defaultVocalVolume())
        )
        bkgId = params.getLong("bkg_id", 0L)
        realSameStyleSingMode = params.getInt("real_same_style_sing_mode", 0)
        val singMode = params.getInt("sing_mode", 0)
        val start = params.getLong("start_time", 0L)
        val end = params.getLong("end_time", 0L)
        val sStart = params.getLong("same_style_start_time", 0L)
        val sEnd = params.getLong("same_style_end_time", 0L)
        accompanyPitch = params.getInt("accompany_pitch_level", 0)
        (params.getSerializable("song_info") as WhaleSearchSongResp?)?.let { bkgMovies = it.bkg_movie }
        // When the same-style range has the same start but ends earlier, the end is cut to it:
        // start 10000, end 60000, sStart 10000, sEnd 40000 gives 40000; with sStart equal to sEnd
        // the original end stays.
        updateLyricRange(singMode, start, if (start == sStart && end > sEnd && sStart < sEnd) sEnd else end)
        trimStartIndex = params.getInt("trim_start_index", 0)
        trimLastIndex = params.getInt("trim_last_index", 0)

        ktvProject.mRefer = params.getString("refer_id", "")
        ktvProject.mTraceId = params.getString("trace_id", "")
        ktvProject.mBucket = params.getString("bucket", "")
        ktvProject.mFromVideoId = params.getString("duet_material_id", "")
        ktvProject.mFromFeedVO = params.getSerializable("feed_vo") as? FeedVO
        ktvProject.mSingMaterial = params.getSerializable("sing_material") as? RecordMaterial
        ktvProject.recordDetail.mUseAutoTuneOne = params.getBoolean("auto_tune_one_open", false)

        getSongDetail(true)

        // Runs last; the mode is an ordinal into MusicSourceFlag.values(), so a value outside that
        // range throws.
        setAccompanyMode(params.getInt("mAccompanyMode", 0))
    }

    /**
     * Publishes the mode and hands the matching MusicSourceFlag to the studio.
     */
    private fun setAccompanyMode(mode: Int) {
        accompanyModeLive.value = mode
        mRecordingStudio.setMusicSourceFlag(MusicSourceFlag.values()[mode])
    }

    // Stops the recording off the main thread, then goes back to state 200.
    fun needSaveSongDetailToDatabase() {
        // Clears the saved pause point so the next start does not resume from an old sentence.
        currentSentence = null
        currentPosition = -1L
        lastPlayPosition = -1L
        runAsyncThen({ stopRecord(true) }) { updateRecordState(200) }
    }

    /**
     * Swaps states 240 and 300; any other state is left unchanged.
     */
    fun toggleFastMode() {
        val state = recordState.value
        if (state == 240) {
            updateRecordState(300)
        } else if (state == 300) {
            updateRecordState(240)
        }
    }

    // ---- onRecordStarted ----------------------------------------------------------
    override fun onRecordStarted() {
        super.onRecordStarted()
        readyLive.value = true
    }

    // Resumes or starts the recording, with a 4 s countdown when the lyrics begin too early.
    override fun resumeOrStartRecording() {
        // Drops any pending countdown first, so repeated calls cannot schedule two starts.
        cancelPendingCallbacks()
        val state = mRecordingStudio.getState()
        if (state == 4) return
        val stateField = mRecordingStudio.getState()
        if (stateField == 5) {
            // When both the paused sentence start and its gap to the lyric start are under 4 s,
            // play time is zeroed and resume waits out the rest of 4 s: a sentence start of 1500
            // gives a 2500 ms delay.
            if (currentSentenceStart < 4_000L &&
                currentLyricStart - currentSentenceStart < 4_000L
            ) {
                lyricDuration = (0L).toInt()
                recordingStatus.value = mRecordingStudio.RecordingStatus().apply { playTimeMills = 0 }
                handler.postDelayed(resumeAction, 4_000L - currentSentenceStart)
            } else {
                seekBackAndResume()
            }
        } else if (mRecordingStudio.getState() != 4) {
            // A fresh start uses recordStartTime when positive, else the lyric start; startValue
            // 1000 posts startRecord after 4000 - 1000 - 400 = 2600 ms.
            val startValue = recordStartTime.takeIf { it > 0 } ?: currentLyricStart
            if (startValue < 4_000L && !loadBgList()) {
                lyricDuration = (0L).toInt()
                recordingStatus.value = mRecordingStudio.RecordingStatus().apply { playTimeMills = 0 }
                handler.postDelayed(finishAction, 4_000L - startValue - 400L)
            } else {
                startRecord()
            }
        }
    }

    // ---- pauseRecord --------------------------------------------------------------
    override fun pauseRecord() {
        // super runs first, then any pending countdown is cancelled.
        super.pauseRecord()
        cancelPendingCallbacks()
        // When paused again before reaching the saved sentence's start (but after the lyric
        // start), the saved sentence is kept so the resume point does not move forward.
        if (currentSentence != null && recordPosition >= currentLyricStart &&
            (currentSentence?.start ?: 0) >= recordPosition) return

        currentPosition = recordPosition
        var model = getCachedLrcModel()
        if (model == null) model = parseLrcModel()
        // The position is clamped to the lyric model's end, then raised to at least
        // recordStartTime before the sentence lookup.
        if (currentPosition > model.end) currentPosition = model.end.toLong()
        val pos = currentPosition.coerceAtLeast(recordStartTime).toInt()
        currentSentence = lyricParser.findSentence(lrcModel, pos)
    }

    // ---- stopRecord ---------------------------------------------------------------
    override fun stopRecord(release: Boolean) {
        super.stopRecord(release)
        // Cancels countdowns after super, so a posted start cannot fire once recording stopped.
        cancelPendingCallbacks()
    }

    // Resumes from the paused sentence, leaving up to 4 s of lead-in before the lyrics.
    override fun seekBackAndResume() {
        var leadIn = 0L
        var position = currentSentenceStart
        // Only resume points within 4 s of the lyric start get special handling; a point further
        // ahead resumes there with no lead-in.
        if (currentLyricStart - position <= 4_000L) {
            // Case for a pause at or before the lyrics that snapped to the lyric start: with
            // recordStartTime 0 and lyrics at 2500, play starts at 0 with 1500 ms lead-in; with
            // lyrics at 30000 and a start more than 4 s earlier, play starts at 26000.
            if (currentLyricStart > recordStartTime && currentPosition <= currentLyricStart && position == currentLyricStart) {
                if (currentLyricStart - recordStartTime < 4_000L) {
                    position = recordStartTime
                    leadIn = 4_000L - (currentLyricStart - recordStartTime)
                } else if (position >= 4_000L) {
                    position = currentLyricStart - 4_000L
                } else {
                    position = 0L
                }
            } else {
                // Otherwise the lead-in is the position itself, capped at 4000 ms.
                leadIn = if (position < 4_000L) position else 4_000L
            }
        }
        // Stored so isRecordPastOffset sees the resume point before recordPosition advances.
        lastPlayPosition = position
        mRecordingStudio.resumeFromPosition(position, leadIn)
        recordingStopped = false
    }

    // ---- currentSentenceStart getter ----------------------------------------------
    val currentSentenceStart: Long
        get() {
            // No saved pause yields -1. Before the lyrics, a pause within 4 s snaps to the lyric
            // start (lyrics at 20000, paused at 17000 gives 20000; at 10000 gives 10000). After
            // it, the saved sentence's start is used, or recordStartTime when none is saved.
            if (currentPosition == -1L) return -1L
            return if (currentPosition <= currentLyricStart) {
                val diff = currentLyricStart - currentPosition
                if (diff < 4_000L) currentLyricStart
                else currentPosition
            } else {
                currentSentence?.start?.toLong() ?: recordStartTime
            }
        }

    // ---- isRecordPastOffset -------------------------------------------------------
    override fun isRecordPastOffset(): Boolean {
        // recordStartTime 30000, recordPosition 30500 and lastPlayPosition 31200 give 1200 > 1000,
        // so true.
        val maxPos = maxOf(recordPosition, lastPlayPosition)
        return maxPos - recordStartTime > 1_000
    }

    // ---- toggleAccompanyMode ------------------------------------------------------
    fun toggleAccompanyMode() {
        // Toggles between 0 and 1; needs accompanyModeLive already set, which applyParams does.
        setAccompanyMode((accompanyModeLive.value!! + 1) % 2)
    }

    // ---- syncProjectState ---------------------------------------------------------
    fun syncProjectState(): KtvProject {
        ktvProject.recordDetail.mHeadSet = isHeadsetAvailable()
        ktvProject.recordDetail.mSingMode = pitch.value!!
        ktvProject.recordDetail.mRealSameStyleSingMode = realSameStyleSingMode
        ktvProject.recordDetail.mPureVoiceTime = recordDuration.toLong()
        val songDetail = ktvProject.songDetail
        val autoTuneAvailable = AutoTuneHelper.isAutoTuneOneAvailable(songDetail?.autoTuneOneAvailable)
        // Auto-tune is marked available only when the song allows it and a headset is present.
        ktvProject.recordDetail.mAutoTuneOneAvailable = autoTuneAvailable && isHeadsetAvailable()

        // solo is the flag left by the last read of playbackDuration; the cap removes the 2 s tail
        // that getter adds: a hot duration of 60000 gives playback 62000, so a recordDuration of
        // 61500 is cut to 60000.
        val durationTime = if (solo) {
            if (recordDuration > playbackDuration - 2_000L) playbackDuration - 2_000L
            else recordDuration.toLong()
        } else {
            recordDuration.toLong()
        }

        val beginTime = recordStartTime
        val recordEndTime = beginTime + durationTime

        ktvProject.recordDetail.mPureVoiceBeginTime = beginTime
        ktvProject.recordDetail.mPureVoiceEndTime = recordEndTime
        ktvProject.recordDetail.mCutStartTime = lyricStart.toLong()
        ktvProject.recordDetail.mCutEndTime = lyricEnd.toLong()
        ktvProject.recordDetail.mDuration = playbackDuration
        ktvProject.recordDetail.mAccompanyPitch = accompanyPitch
        ktvProject.mBkgMovie = getCurrentBkgMovie()
        ktvProject.mAccompanyMode = accompanyModeLive.value ?: 0
        ktvProject.mySingActiveDuration = getTotalLyricDuration()
        return ktvProject
    }

    // ---- onCleared ----------------------------------------------------------------
    override fun onCleared() {
        // Stops with release, unregisters from EventCenter2 and drops countdowns, so nothing
        // posted runs after the view model is cleared.
        super.onCleared()
        stopRecord(true)
        EventCenter2.getInstance().unregister(this)
        cancelPendingCallbacks()
    }

    // ---- mode transitions ----------------------------------------------------------
    fun selectHotMode() {
        // Each mode selector resets the real same-style mode, sets the mode in pitch and
        // recomputes the playback offset.
        realSameStyleSingMode = 0
        pitch.value = 2
        updatePlaybackOffset()
    }

    fun selectFullMode() {
        realSameStyleSingMode = 0
        pitch.value = 1
        updatePlaybackOffset()
    }

    fun selectTrimmedMode() {
        realSameStyleSingMode = 0
        pitch.value = 3
        updatePlaybackOffset()
    }

    fun setAutoTuneOn() {
        autoTuneLive.value = 1
    }

    fun setAutoTuneOff() {
        autoTuneLive.value = 0
    }

    /**
     * Returns to state 200 and reapplies the current mode's selector, rerunning
     * updatePlaybackOffset; a null or other mode only changes the state.
     */
    fun cycleSingMode() {
        updateRecordState(200)
        when (pitch.value) {
            1 -> selectFullMode()
            2 -> selectHotMode()
            3 -> selectTrimmedMode()
        }
    }

    /**
     * Indexes 2 to 5 set lyricStart to sentence 2's start and lyricEnd to sentence 5's stop, then
     * switch to trimmed mode and state 200.
     */
    fun setTrimRange(start: Int, end: Int) {
        trimStartIndex = start
        trimLastIndex = end
        lyricStart = getSentenceStart(start)
        lyricEnd = getSentenceEnd(end)
        lyricDuration = (lyricEnd - lyricStart).toInt()
        selectTrimmedMode()
        updateRecordState(200)
    }

    /**
     * Clears the pause point; the range is rebuilt only in mode 3 with a saved trim end, otherwise
     * lyricDuration stays 0.
     */
    fun resetTrim() {
        currentPosition = -1L
        lastPlayPosition = -1L
        currentSentence = null
        lyricDuration = (0L).toInt()
        val mode = pitch.value
        if (mode != null && mode == 3 && trimLastIndex > 0) {
            lyricStart = getSentenceStart(trimStartIndex)
            lyricEnd = getSentenceEnd(trimLastIndex)
            lyricDuration = (lyricEnd - lyricStart).toInt()
            selectTrimmedMode()
        }
    }

    /**
     * Milliseconds from the start of sentence from to the end of sentence to, with the same index
     * and song-end clamps.
     */
    fun getRangeDuration(from: Int, to: Int): Int =
        getSentenceEnd(to) - getSentenceStart(from)

    fun getLeadInMillis(): Int = 0

    fun getSentenceCount(): Int = lrcModel.sentences.size

    /**
     * Counts sentences starting before hotStartTime and needs song detail loaded: starts 0, 5000
     * and 12000 with a hot start of 10000 give 2.
     */
    fun countSentencesBeforeHot(): Int {
        var count = 0
        for (sentence in lrcModel.sentences) {
            if (sentence.start >= songDetail.value?.hotStartTime!!) break
            count++
        }
        return count
    }

    /**
     * Starting from 1, this gives the 1-based index of the first sentence ending at or after
     * hotEndTime: stops 4000, 9000 and 15000 with a hot end of 12000 give 3.
     */
    fun countSentencesBeforeHotEnd(): Int {
        var count = 1
        for (sentence in lrcModel.sentences) {
            if (sentence.stop >= songDetail.value?.hotEndTime!!) break
            count++
        }
        return count
    }

    fun shouldUseResumeSeek(): Boolean = false

    fun seekToResumePoint() {
        if (shouldUseResumeSeek()) {
            mRecordingStudio.pauseRecording()
            mRecordingStudio.resumeFromPosition(recordStartTime + playbackDuration - 500L, 0L)
        } else {
            // Skips the prelude up to the lyric start, then moves to state 240.
            val skipMs = currentLyricStart
            mRecordingStudio.skipPrelude(skipMs)
        }
        updateRecordState(240)
        recordingStopped = false
    }

    /**
     * An out-of-range index yields 0.
     */
    private fun getSentenceStart(index: Int): Int =
        if (index < 0 || index >= lrcModel.sentences.size) 0
        else lrcModel.sentences[index].start

    private fun getSentenceEnd(index: Int): Int {
        if (index < 0) return 0
        var end = if (index >= lrcModel.sentences.size) 0 else lrcModel.sentences[index].stop
        val fullDurationMs = songDetail.value?.getFullDuration()?.toInt() ?: 0
        // A known song length shorter than the sentence stop pulls the end to 800 ms before the
        // song end: stop 185000 and length 183000 give 182200.
        if (fullDurationMs in 1 until end) end = fullDurationMs - 800
        return end
    }

    override val recordStartTime: Long
        get() = when (pitch.value) {
            2 -> {
                // A hot start of 5 s or less is rewritten to 0 on the song detail itself. Hot mode
                // then uses the hot start when either hot bound is set, else lyricStart.
                if (songDetail.value?.hotStartTime!! <= 5_000L)
                    songDetail.value?.hotStartTime = 0L
                songDetail.value?.let { song ->
                    if (song.hotStartTime > 0L || song.hotEndTime > 0L) song.hotStartTime else lyricStart.toLong()
                } ?: 0L
            }
            3 -> lyricStart.toLong()
            else -> 0L
        }

    override val recordEndTime: Long get() {
        val fullDurationMs = songDetail.value!!.getFullDuration()
        // The default end is the lyric end time times 1000. Hot mode prefers the hot end, then
        // lyricEnd, each capped at the song length, and trimmed mode uses a positive lyricEnd
        // capped the same way.
        var end = songDetail.value?.lyricEndTime!!.toLong() * 1_000L
        when (pitch.value) {
            2 -> end = if (songDetail.value?.hotEndTime!! > 0L)
                minOf(songDetail.value?.hotEndTime!!, fullDurationMs)
            else if (lyricEnd > 0) minOf(lyricEnd.toLong(), fullDurationMs)
            else end
            3 -> if (lyricEnd > 0) end = minOf(lyricEnd.toLong(), fullDurationMs)
        }
        return end
    }

    private val currentLyricStart: Long
        get() {
            val model = getCachedLrcModel()
            // Uses the cached lyric model when present, else parses one.
            return (if (model != null) model.start else parseLrcModel().start).toLong()
        }

    fun seekToSentence(sentence: LrcSentence?) {
        if (sentence != null) {
            // The chosen sentence becomes the pause point, and its offset from recordStartTime is
            // published; a null sentence only toggles the state.
            currentPosition = sentence.start.toLong()
            offsetLive.value = currentPosition - recordStartTime
            currentSentence = sentence
            toggleFastMode()
        } else {
            toggleFastMode()
        }
    }

    fun setAccompanyPitch3(level: Int) {
        accompanyPitch = level
        mRecordingStudio.setAccompanyPitch(level)
    }

    // Deletes the ASR model files when their checksums do not match.
    fun verifyAsrModels() {
        // Paths are built by appending to asrModelDir; a mismatch in either file deletes both.
        val dcFile = File(ktvProject.recordDetail.mPaths.asrModelDir + "dc")
        val fdFile = File(ktvProject.recordDetail.mPaths.asrModelDir + "fd")
        val dcMd5 = FileMd5Util.md5(dcFile)
        val fdMd5 = FileMd5Util.md5(fdFile)
        if ("6fcb2d62e5eedd9e4c71b264351dfc6d" != dcMd5 || "6d79a92b8b3afbbec5713e8399cb834c" != fdMd5) {
            FileUtil.delete(dcFile)
            FileUtil.delete(fdFile)
        }
    }

    // ---- getters / hooks ----------------------------------------------------------
    override val pageName: String get() = "独唱页"

    /** The default part to sing: the hot part when the song has one, else the whole song; a mode the caller gave stays. */
    override fun onHasHotFragment(hasHotFragment: Boolean) {
        if (timingType == 0) {
            pitch.value = if (hasHotFragment) 2 else 1
        }
    }

    // ---- onEarMonitorChanged ------------------------------------------------------
    override fun onEarMonitorChanged(connected: Boolean) {
        // A nonzero timingType forces that mode; otherwise a connected ear monitor selects hot (2)
        // and a disconnected one selects whole song (1).
        if (timingType != 0) {
            pitch.value = timingType
        } else if (connected) {
            pitch.value = 2
        } else {
            pitch.value = 1
        }
    }

    // ---- playbackDuration ---------------------------------------------------------
    override val playbackDuration: Long
        get() {
            // Each read resets solo. Hot or trimmed mode adds a 2 s tail only when the result
            // stays below the full length: a full length of 200000 with a hot duration of 45000
            // gives 47000 and sets solo. Any other case returns the full length.
            var duration = songDetail.value!!.getFullDuration()
            solo = false
            when (pitch.value) {
                2 -> {
                    val hotDuration = songDetail.value!!.getHotDuration()
                    if (hotDuration > 0L && hotDuration + 2_000 < duration) {
                        solo = true
                        duration = hotDuration + 2_000
                    }
                }
                3 -> if (lyricDuration > 0 && lyricDuration + 2_000 < duration) {
                    solo = true
                    duration = lyricDuration + 2_000L
                }
            }
            return duration
        }
}
