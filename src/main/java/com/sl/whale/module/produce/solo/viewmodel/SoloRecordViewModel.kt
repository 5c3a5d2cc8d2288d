/*
 * Drives solo karaoke recording. applyParams copies page parameters into ktvProject and the base
 * state: song id, volumes, clip range, pitch, tracking fields and music source. updatePhase,
 * toggleRecord, togglePause, pauseRecord and rewindAndResume share pausePosition and
 * currentSentence. They start, pause and resume the recording studio so that up to 4000 ms of
 * lead-in comes before the first lyric line, using Handler-delayed tasks that cancelDelayedTasks
 * drops on every toggle, pause, stop and clear. buildProject then writes the sung range and
 * settings into ktvProject for the next step.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.util.Log

import com.sl.whale.audioengine.recording.CommonRecordingStudio
import com.sl.whale.audioengine.recording.service.MusicSourceFlag
import com.sl.whale.common.util.ToastUtil
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.module.produce.solo.model.SoloLrcModelHolder
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.RecordingImplSelector
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.sl.whale.module.produce.solo.data.SoloRecordEvent
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.eventcenter.EventManager
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.EnvUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.Md5Util

import java.io.File

class SoloRecordViewModel : RecordBaseViewModel() {

    private var songInfo: WhaleSearchSongResp? = null
    private var params: Params? = null

    /**
     * Created on first access. The implementation type comes from RecordingImplSelector, and debug
     * builds toast that type and the karaoke effect flag.
     */
    override val mRecordingStudio by lazy {
        val type = RecordingImplSelector.resolveRecordingImplType(ContextUtil.getContext())
        if (EnvUtil.isDebug()) {
            ToastUtil.showSuccess("$type, ${RecordingImplSelector.isKaraokeEffectEnabled()}")
        }
        CommonRecordingStudio(ContextUtil.getContext(), type, RecordingImplSelector.isKaraokeEffectEnabled())
    }

    private var realSameStyleSingMode = 0

    /**
     * songId is read from "article_id" and falls back to "songId" when that is 0. Missing volumes
     * default to recordDetail's defaults.
     */
    fun applyParams(params: Params) {
        this.params = params
        songId = params.getLong("article_id", 0)

        if (songId == 0L) songId = params.getLong("songId", 0)

        startPositionMs = params.getLong("bkg_id", 0)

        songInfo = params.getSerializable("song_info") as? WhaleSearchSongResp

        songInfo?.let {
            bkgMovieList = it.bkg_movie
        }


        materialId = params.getString("from", "")

        songId = params.getLong("article_id", 0)

        if (songId == 0L) songId = params.getLong("songId", 0)

        val accompanyVolume = params.getFloat("accompany_volume", ktvProject.recordDetail.defaultAccompanyVolume())
        val vocalVolume = params.getFloat("vocal_volume", ktvProject.recordDetail.defaultVocalVolume())
        setVolumes(accompanyVolume, vocalVolume)


        startPositionMs = params.getLong("bkg_id", 0)

        realSameStyleSingMode = params.getInt("real_same_style_sing_mode", 0)

        val singMode = params.getInt("sing_mode", 0)
        var startTime = params.getLong("start_time", 0)
        var endTime = params.getLong("end_time", 0)
        val sameStyleStartTime = params.getLong("same_style_start_time", 0)
        var sameStyleEndTime = params.getLong("same_style_end_time", 0)

        accompanyPitch = params.getInt("accompany_pitch_level", 0)

        // When the clip starts where the same-style part starts and runs past its end, the end is
        // clamped. For example, 10000–40000 against a same-style part of 10000–30000 becomes
        // 10000–30000.
        if (startTime == sameStyleStartTime && endTime > sameStyleEndTime && startTime < sameStyleEndTime) {
            endTime = sameStyleEndTime
        }

        setClipRange(singMode, startTime, endTime)

        Log.e("TAG", "------------------>>>>>" + params.getString("refer_id", ""))

        ktvProject.mRefer = params.getString("refer_id", "")
        ktvProject.mTraceId = params.getString("trace_id", "")
        ktvProject.mBucket = params.getString("bucket", "")

        ktvProject.mFromVideoId = params.getString("duet_material_id", "")
        ktvProject.mFromFeedVO = params.getSerializable("feed_vo") as? FeedVO
        ktvProject.mSingMaterial = params.getSerializable("sing_material") as? RecordMaterial

        ktvProject.recordDetail.mHeadSet = isHeadsetAvailable()
        ktvProject.recordDetail.mUseAutoTuneOne = params.getBoolean("auto_tune_one_open", false)

        // The mode is used as an index into MusicSourceFlag.values(), so it must be a valid
        // ordinal.
        setMusicSource(params.getInt("mAccompanyMode", 0))
    }

    val phaseLiveData = MutableLiveData<Int>()
    var accompanyModeLiveData = MutableLiveData<Int>()
        private set
    private var currentSentence : LrcSentence ? = null

    /**
     * -1 means no pause is recorded; getResumePosition then returns -1.
     */
    var pausePosition = -1L
        private set
    private var lastResumePosition = -1L
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the view
     * model. The start and resume lambdas run there after their delays.
     */
    private val handler = Handler()
    private val startRecordTask: () -> Unit = { startRecord() }
    private val resumeTask: () -> Unit = { rewindAndResume() }

    init {
        WhaleSongPageMonitor.getInstance().markStart()
        setEarEchoEnabled(isEarEchoEnabled())
        ktvProject.recordMode = RecordMode.SOLO
        audioEffectData.setValue(ktvProject.recordDetail.mAudioEffect)
    }

    /**
     * Phase 1 stops recording in the background. Phase 2 posts the event, clears the resume state,
     * checks the model cache off the main thread and starts recording. Phase 4 stops first, then
     * restarts. Phase 3 only posts the value; togglePause sends it.
     */
    fun updatePhase(@RecordPhaseType phase: Int) {
        phaseLiveData.postValue(phase)
        when (phase) {
            1 -> runAsync {
                stopRecord(true)
            }
            2 -> {
                EventManager.getInstance().post(SoloRecordEvent(1))
                resetResumeState()
                runAsync {
                    clearModelCache()
                }
                toggleRecord()
            }
            4 -> {
                recordStateData.setValue(1)
                resetResumeState()
                // toggleRecord runs only after stopRecord has finished, so the restart comes after
                // the stop.
                runAsyncThen({
                    stopRecord(true)
                }, {
                    toggleRecord()
                })
            }
        }
    }

    /**
     * Without a prelude skip, it resumes 500 ms before getSongPlayStartMs() + getSongPlayEndMs();
     * with 30000 and 60000 that is 89500. With a skip, it jumps to the lyric start.
     */
    fun skip(skipPrelude: Boolean) {
        if (!skipPrelude) {
            mRecordingStudio.pauseRecording()
            mRecordingStudio.resumeFromPosition(getSongPlayStartMs() + getSongPlayEndMs() - 500, 0L)
        } else {
            val lyricStart = getLyricStart()
            mRecordingStudio.skipPrelude(lyricStart)
        }
        setRecordState(2)
        isPaused = false
    }

    private fun setMusicSource(mode: Int) {
        accompanyModeLiveData.setValue(mode)
        mRecordingStudio.setMusicSourceFlag(MusicSourceFlag.values()[mode])
    }

    /**
     * Any pending delayed start is cancelled first. Studio state 4 returns at once. State 5
     * resumes from the pause point, and other states start recording from the beginning.
     */
    override fun toggleRecord() {
        recordStateData.setValue(2)
        cancelDelayedTasks()
        if (mRecordingStudio.getState() == 4) {
            return
        }
        if (mRecordingStudio.getState() == 5) {
            val currentPos = getResumePosition()
            // When both the resume point and the first lyric are within 4000 ms of it, the shown
            // time resets to 0 and the resume waits out the rest. For example, currentPos 1500
            // with the lyric at 3000 waits 2500 ms.
            if (currentPos < 4000L && getLyricStart() - currentPos < 4000L) {
                currentPositionMs = 0

                recordingStatusData.setValue(mRecordingStudio.RecordingStatus().apply {
                    playTimeMills = 0
                })
                handler.postDelayed(resumeTask, 4000L - currentPos)
            } else {
                rewindAndResume()
            }
        } else if (mRecordingStudio.getState() != 4) {
            var playStart = getSongPlayStartMs()
            // A play start of 0 or less falls back to the lyric start. Under 4000 ms, the start
            // waits 4000 - playStart - 400, so 1000 waits 2600 ms.
            playStart = if (playStart <= 0) getLyricStart() else playStart
            if (playStart < 4000L) {
                currentPositionMs = 0
                recordingStatusData.setValue(mRecordingStudio.RecordingStatus().apply {
                    playTimeMills = 0
                })
                handler.postDelayed(startRecordTask, 4000L - playStart - 400)
            } else {
                runAsync {
                    startRecord()
                }
            }
        }
    }

    /**
     * recordStateData 2 pauses and 3 resumes; any other value does nothing.
     */
    fun togglePause() {
        val state = recordStateData.value
        if (state == 2) {
            setRecordState(3)
            updatePhase(3)
            pauseRecord()
        } else if (state == 3) {
            toggleRecord()
        }
    }

    /**
     * Otherwise pausePosition takes the play position, capped at the lyric end. The sentence is
     * looked up at that position, or at the song play start if the pause is earlier. With no lyric
     * model, an empty LrcModel is used.
     */
    override fun pauseRecord() {
        super.pauseRecord()
        cancelDelayedTasks()
        // A sentence chosen for re-recording that playback has not passed yet stays selected
        if (currentSentence != null && currentPositionMs >= getLyricStart()) {
            if ((currentSentence?.start ?: 0) >= currentPositionMs) {
                return
            }
        }
        pausePosition = currentPositionMs
        val lrcModel = lrcModel ?: LrcModel()
        if (pausePosition > lrcModel.end) {
            pausePosition = lrcModel.end.toLong()
        }
        val position = (if (pausePosition < getSongPlayStartMs()) getSongPlayStartMs() else pausePosition).toInt()
        currentSentence = lyricProcessor.findSentence(lrcModel, position)
    }

    /**
     * The sentence's start becomes the pause point, and togglePause then pauses or resumes. A
     * resume after the lyric start goes through getResumePosition, which returns this sentence's
     * start.
     */
    fun selectSentence(sentence: LrcSentence?) {
        if (sentence != null) {
            pausePosition = sentence.start.toLong()
            currentSentence = sentence
            togglePause()
        } else {
            togglePause()
        }
    }

    override fun stopRecord(z: Boolean) {
        super.stopRecord(z)
        cancelDelayedTasks()
    }

    /**
     * Example: with the lyric at 10000, play start at 8000 and position at 10000, it resumes at
     * 8000 after 2000 ms. With the lyric at 20000 and play start at 0, it resumes at 16000 with no
     * delay. Elsewhere near the lyric, the delay is the smaller of position and 4000.
     */
    override fun rewindAndResume() {
        var delay = 0L
        var position = getResumePosition()
        // Near the first lyric line, resume earlier or with a delay so there are up to 4000 ms before it
        if (getLyricStart() - position <= 4000L) {
            if (getLyricStart() > getSongPlayStartMs() && pausePosition <= getLyricStart() && position == getLyricStart()) {
                if (getLyricStart() - getSongPlayStartMs() < 4000L) {
                    position = getSongPlayStartMs()
                    delay = 4000L - (getLyricStart() - getSongPlayStartMs())
                } else if (position >= 4000L) {
                    position = getLyricStart() - 4000L
                } else {
                    position = 0L
                }
            } else {
                delay = if (position < 4000L) position else 4000L
            }
        }
        lastResumePosition = position
        mRecordingStudio.resumeFromPosition(position, delay)
        isPaused = false
    }

    /**
     * Called before fresh starts in phases 2 and 4, and by reselectRange.
     */
    fun resetResumeState() {
        pausePosition = -1L
        lastResumePosition = -1L
        currentSentence = null
        currentPositionMs = 0L
    }

    /**
     * A pause at or before the lyric start resumes at the lyric start, unless the pause is 4000 ms
     * or more before it. With the lyric at 10000, a pause at 7000 gives 10000 and one at 5000
     * gives 5000. A later pause resumes at the selected sentence's start, or at the song play
     * start.
     */
    fun getResumePosition(): Long {
        var position = -1L
        if (pausePosition != -1L) {
            position = getLyricStart()
            if (pausePosition <= position) {
                if (position - pausePosition >= 4000L) {
                    position = pausePosition
                }
            } else {
                position = currentSentence?.start?.toLong() ?: getSongPlayStartMs()
            }
        }
        return position
    }

    private fun getLyricStart(): Long {
        return lrcModel?.start?.toLong() ?: 0L
    }

    /**
     * Removes every pending callback on the handler, both delayed starts and delayed resumes.
     */
    private fun cancelDelayedTasks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 切换人声模式：人声/伴唱
     */
    fun toggleAccompanyMode() {
        // Needs accompanyModeLiveData already set, which setMusicSource does from applyParams. Any
        // value maps to 0 or 1, so 0 and 1 swap.
        val accompanyMode = accompanyModeLiveData.value!!
        setMusicSource((accompanyMode + 1) % 2)
    }

    /** The part to sing chosen on the ready page: its times, cut range and sing mode. */
    fun applyParams(holder: SoloLrcModelHolder) {
        // The holder is stored before the clip range is set from its sing mode and times.
        setSongPlayInfoHolder(holder)
        setClipRange(holder.singMode, holder.startTime, holder.endTime)
    }

    /** The song's whole lyric. */
    fun setSourceLyric(lyric: LrcModel?) {
        currentLrc = lyric
    }

    /** The lyric of the part that is sung; pauses and re-records go by its sentences. */
    fun setCurrentSentence(lyric: LrcModel?) {
        lrcModel = lyric ?: LrcModel()
    }

    /** The ready page's tab (hot clip, whole song, free cut). */
    var selectedTabIndex = 0
        private set

    fun setSelectedTab(index: Int) {
        selectedTabIndex = index
    }

    /** True once the recording studio is prepared. */
    val isRecordReady: Boolean
        get() = recordingPrepared

    /** Back to the ready page to pick another part: the pause and re-record state is dropped. */
    fun reselectRange(reset: Boolean) {
        // With reset false, the earlier pause point and selected sentence are kept.
        if (reset) {
            resetResumeState()
        }
    }

    /** Where the re-record selector starts: the pause position, else the play position. */
    fun getRecordRange(): Long = if (pausePosition >= 0) pausePosition else currentPositionMs

    /** Recording can be finished once playback is more than a second into the part to sing. */
    fun canFinish(): Boolean = isPlayPositionAhead()

    /**
     * Stored for buildProject and applied to the studio right away.
     */
    fun setPitchLevel(level: Int) {
        accompanyPitch = level
        mRecordingStudio.setAccompanyPitch(level)
    }

    /**
     * Fills ktvProject.recordDetail and returns ktvProject itself. Pure voice time is
     * recordDuration. With trim enabled it is capped at getSongPlayEndMs() - 2000, so 65000
     * against an end of 60000 gives 58000, and the end time is the begin time plus that duration.
     * Without songPlayInfo, the sing mode is 1 and the cut times, duration and active duration are
     * 0.
     */
    fun buildProject(songRsp: BkgMovieResp?): KtvProject {
        ktvProject.recordDetail.mHeadSet = isHeadsetAvailable()
        ktvProject.recordDetail.mSingMode = songPlayInfo?.singMode ?: 1
        ktvProject.recordDetail.mRealSameStyleSingMode = realSameStyleSingMode
        var pureVoiceDuration = recordDuration.toLong()
        //录制时长
        ktvProject.recordDetail.mPureVoiceTime = recordDuration.toLong()
        ktvProject.recordDetail.mAutoTuneOneAvailable = AutoTuneHelper.isAutoTuneOneAvailable(
                ktvProject.songDetail?.autoTuneOneAvailable) && isHeadsetAvailable()

        if (isTrimEnabled()) {
            val maxLimitSongPlayEnd = getSongPlayEndMs() - 2000
            pureVoiceDuration = if (recordDuration > maxLimitSongPlayEnd) maxLimitSongPlayEnd else recordDuration.toLong()
        }

        ktvProject.recordDetail.mPureVoiceBeginTime = getSongPlayStartMs()
        ktvProject.recordDetail.mPureVoiceEndTime = ktvProject.recordDetail.mPureVoiceBeginTime + pureVoiceDuration
        ktvProject.recordDetail.mCutStartTime = songPlayInfo?.cutStartTime ?: 0
        ktvProject.recordDetail.mCutEndTime = songPlayInfo?.cutEndTime ?: 0
        ktvProject.recordDetail.mDuration = songPlayInfo?.duration ?: 0
        ktvProject.recordDetail.mAccompanyPitch = accompanyPitch
        ktvProject.mBkgMovie = songRsp ?: BkgMovieResp()
        ktvProject.mAccompanyMode = accompanyModeLiveData.value ?: 0
        ktvProject.mySingActiveDuration = songPlayInfo?.singActiveDuration ?: 0
        return ktvProject
    }

    override fun getPageName(): String {
        return "独唱页"
    }

    /**
     * Stops the recording and drops any delayed start so nothing runs after the view model is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        stopRecord(true)
        cancelDelayedTasks()
    }

    /**
     * Hashes the "dc" and "fd" entries under asrModelDir. If either differs from its fixed digest,
     * both are deleted. Phase 2 runs this on a background thread.
     */
    fun clearModelCache() {
        val dcDir = File(ktvProject.recordDetail.mPaths.asrModelDir + "dc")
        val fdDir = File(ktvProject.recordDetail.mPaths.asrModelDir + "fd")

        val dcmdd5 = Md5Util.getFileMd5(dcDir)
        val fdmd5 = Md5Util.getFileMd5(fdDir)

        if ("6fcb2d62e5eedd9e4c71b264351dfc6d" != dcmdd5 || "6d79a92b8b3afbbec5713e8399cb834c" != fdmd5) {
            FileUtil.delete(dcDir)
            FileUtil.delete(fdDir)
        }
    }

    /**
     * Opens the band page with the song id, tracking fields, duet material, feed item, sing
     * material, auto-tune flag and song detail taken from ktvProject.
     */
    fun openJingBandPage() {
        Navigator.from("expectopatronum://jingBandPage")
                .param("songId", songId)
                .param("refer_id", ktvProject.mRefer)
                .param("trace_id", ktvProject.mTraceId)
                .param("bucket", ktvProject.mBucket)
                .param("duet_material_id", ktvProject.mFromVideoId)
                .param("feed_vo", ktvProject.mFromFeedVO)
                .param("sing_material", ktvProject.mSingMaterial)
                .param("auto_tune_one_open", ktvProject.recordDetail.mUseAutoTuneOne)
                .param("song_detail_info", getSongDetail2())
                .open()
    }
}
