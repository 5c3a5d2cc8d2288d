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

    protected val mRecordingStudio: DuetRecordingStudio by lazy {
        DuetRecordingStudio(
            ContextUtil.getContext(),
            RecordingImplSelector.resolveRecordingImplType(ContextUtil.getContext()),
            RecordingImplSelector.isKaraokeEffectEnabled()
        )
    }
    private val delayMillis = 10L

    private val duetTrackController = DuetTrackController()
    // 切换点，从配唱开始时算起
    private val vocalSwitchPoints = mutableListOf<Int>()

    val duetModeData = MutableLiveData<DuetMode>()
    var playPosition: Long = -1
        private set

    private val handler = Handler()
    private val stopAction = {
        startRecord()
    }
    private val resumeAction = {
        seekBackAndResume()
    }

    private var resumePosition = -1L

    init {
        WhaleSongPageMonitor.getInstance().markStart()
        setEarEchoEnabled(getEarEchoPreference())
        audioEffectLiveData.value = mKtvProject.recordDetail.mAudioEffect
        mKtvProject.recordMode = RecordMode.DUET
    }

    override fun getRecordingStudio(): CommonRecordingStudio {
        return mRecordingStudio
    }

    fun loadParams(params: Params) {
        songId = params.getLong("article_id", 0)
        if (songId == 0L) {
            songId = params.getLong("songId", 0)
        }
        bkgId = params.getLong("", 0)
        mKtvProject.mRefer = params.getString("refer_id", "")
        mKtvProject.mTraceId = params.getString("trace_id", "")
        mKtvProject.mBucket = params.getString("bucket", "")

        mKtvProject.mFromFeedVO = params.getSerializable("feed_vo") as FeedVO?
        val singMode = params.getInt("sing_mode", 0)
        val start = params.getLong("start_time", 0)
        val end = params.getLong("end_time", 0)
        updateLyricRange(singMode, start, end)

        duetWorksVoiceDuration = params.getLong("sing_voice_duration", 0)
        if (duetWorksVoiceDuration < end - start || duetWorksVoiceDuration > end - start + 3000) {
            duetWorksVoiceDuration = end - start
        }
        mKtvProject.mFromVideoId = params.getString("duet_material_id", "")
        mKtvProject.materialDetail.audioUrl = params.getString("audio_url", "")
        mKtvProject.materialDetail.userId = params.getLong("duet_user_id", 0)
        mKtvProject.materialDetail.userName = params.getString("duet_user_name", "")
        mKtvProject.materialDetail.durationInTimeMillis = end - start
        mKtvProject.materialDetail.avatar = params.getString("duet_user_head_url", "")
        mKtvProject.materialDetail.id = params.getString("duet_material_id", "")
        mKtvProject.materialDetail.originDuetVideoId = params.getLong("origin_duet_video_id", 0)
        mKtvProject.materialDetail.originDuetAudioUrl = params.getString("origin_duet_video_url", "")

        val participateUserInfo = ParticipateUserInfoV1()
        participateUserInfo.userId = mKtvProject.materialDetail.userId.toString()
        mKtvProject.materialDetail.participateUserInfo.add(participateUserInfo)
        val backMusicVolume = params.getFloat(
            "accompany_volume",
            AudioEffectModel.defaultAccompanyVolume
        )
        val vocalVolume = params.getFloat(
            "vocal_volume",
            AudioEffectModel.defaultVocalVolume
        )
        setVolumes(backMusicVolume, vocalVolume)

        mKtvProject.mTraceId = params.getString("trace_id", "")
        mKtvProject.mBucket = params.getString("bucket", "")

        pitchLiveData.value = params.getInt("sing_mode", 0)
        duetPitchLevel = params.getInt("duetPitchLevel", 0)
        mKtvProject.duetPitchLevel = duetPitchLevel
        mKtvProject.duetAlignDiffMillis = params.getInt("duetAlignTimeDiff", 0)

        setSearchSongResp(params.getSerializable("song_info") as WhaleSearchSongResp?)
        loadSongDetail(false)
    }

    fun toggleRecordState() {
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
        currentLrcSentence = null
        playPosition = -1
        resumePosition = -1
        runAsyncThen({
            stopRecord()
        }, {
            updateRecordState(200)
        })
    }

    override fun resumeOrStartRecording() {
        removeCallbacks()

        when {
            mRecordingStudio.state == 4 -> {
            }
            mRecordingStudio.state == 5 -> {
                val startPosition = resolveStartPosition()

                if (startPosition < 4000L &&
                    getLyricStart2() - startPosition < 4000L
                ) {
                    setRecordPosition(0)
                    mRecordingStudio.RecordingStatus().apply {
                        this.playTimeMills = 0
                    }.also {
                        recordingStatusLiveData.value = it
                    }
                    handler.postDelayed(resumeAction, 4000L - startPosition)
                } else {
                    seekBackAndResume()
                }
            }
            mRecordingStudio.state != 4 -> {
                var startPosition = getRecordStartTime()
                if (startPosition <= 0) {
                    startPosition = getLyricStart2()
                }
                if (startPosition < 4000L) {
                    setRecordPosition(0)
                    mRecordingStudio.RecordingStatus().apply {
                        this.playTimeMills = 0
                    }.also {
                        recordingStatusLiveData.value = it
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
        removeCallbacks()
    }

    override fun pauseRecord() {
        super.pauseRecord()
        removeCallbacks()

        if (currentLrcSentence != null && recordPosition >= getLyricStart2() &&
            (currentLrcSentence?.start ?: 0) >= recordPosition
        ) {
            return
        }
        playPosition = recordPosition
        val lrcModel = mCachedLrcModel ?: parseLrcModel()
        if (playPosition > lrcModel.getEnd()) {
            playPosition = lrcModel.getEnd()
        }
        val position = (if (playPosition < getRecordStartTime()) getRecordStartTime() else playPosition).toInt()
        currentLrcSentence = lyricParser.parse(mCurrentLrc, position)
    }

    override fun seekBackAndResume() {
        var seekBackDuration: Long = 0

        var resumeStartPosition = resolveStartPosition()
        if (getLyricStart2() - resumeStartPosition <= 4000L) {
            if (playPosition <= getLyricStart2() && resumeStartPosition == getLyricStart2()) {
                if (getLyricStart2() - getRecordStartTime() < 4000L) {
                    resumeStartPosition = getRecordStartTime()
                    seekBackDuration = 4000L -
                            (getLyricStart2() - getRecordStartTime())
                } else if (resumeStartPosition >= 4000L) {
                    resumeStartPosition = getLyricStart2() - 4000L
                } else {
                    resumeStartPosition = 0
                }
            } else {
                seekBackDuration = if (resumeStartPosition < 4000L) resumeStartPosition else 4000L
            }
        }
        resumePosition = resumeStartPosition
        mRecordingStudio.resumeFromPosition(resumeStartPosition, seekBackDuration)
        onHeadsetStateChanged(false)
        recordingStopped = false
    }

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
                startPosition = currentLrcSentence?.start ?: getRecordStartTime()
            }
        }
        return startPosition
    }

    override fun isRecordPastOffset(): Boolean {
        return maxOf(recordPosition, resumePosition) - getRecordStartTime() > 1000
    }

    private fun removeCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    fun reportAudioDeviceInfo() {
        playPosition = -1
        resumePosition = -1
        currentLrcSentence = null
        setRecordPosition(0)
    }

    private fun getLyricStart2(): Long {
        return mCachedLrcModel?.start ?: parseLrcModel().start
    }

    override fun loadLyric(lyricPath: String, singMode: Int) {
        super.loadLyric(lyricPath, singMode)
        val lrcRange = getLrcRange(getRecordStartTime().toInt(), (getRecordStartTime() + 10).toInt())
        mRecordingStudio.setDuetParams(duetPitchLevel, lrcRange.start)
    }

    override fun onEarMonitorChanged(isCheck: Boolean) {
    }

    override fun getPlaybackDuration(): Long {
        val duration: Long = songDetailLiveData.value!!.fullDuration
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
        vocalSwitchPoints.clear()
        setDuetMode(duetModeData.value ?: DuetModeConstants.duetMode)
        duetTrackController.applyMode(delayMillis, duetModeData.value ?: DuetModeConstants.duetMode)
    }

    override fun onPlaybackStateChanged(isPlaying: Boolean) {
        if (isPlaying) {
            trackEvent("")
        } else {
            trackEvent("")
        }
        saveEarEchoPreference(true)
    }

    fun setDuetMode(duetMode: DuetMode) {
        if (recordState.value == 260 ||
            recordState.value == 270
        ) {
            return
        }
        duetModeData.value = duetMode

        when (duetMode) {
            DuetMode.AnotherSing -> {
                mRecordingStudio.singByOther()
                mRecordingStudio.enableInEarMonitoring(false)
            }
            DuetMode.MySelfSing -> {
                mRecordingStudio.singByMe()
                mRecordingStudio.enableInEarMonitoring(isEarEchoActive)
            }
            DuetMode.TogetherSing -> {
                mRecordingStudio.singByTogether()
                mRecordingStudio.enableInEarMonitoring(isEarEchoActive)
            }
        }
        saveEarEchoPreference(false)
    }

    private fun saveEarEchoPreference(isOpen: Boolean) {
        if (vocalSwitchPoints.isNotEmpty() &&
            recordPosition - getRecordStartTime() < getSegmentThreshold()
        ) {
            onHeadsetStateChanged(isOpen)
        } else {
            when (duetModeData.value) {
                DuetMode.AnotherSing -> {
                    if (vocalSwitchPoints.size % 2 == 1) {
                        addSegmentStart()
                    }
                    duetTrackController.switchToMode(recordPosition, DuetMode.AnotherSing)
                }
                DuetMode.MySelfSing -> {
                    if (vocalSwitchPoints.size % 2 == 0 || isOpen) {
                        addSegmentStart()
                    }
                    duetTrackController.switchToMode(recordPosition, DuetMode.MySelfSing)
                }
                DuetMode.TogetherSing -> {
                    if (vocalSwitchPoints.size % 2 == 0 || isOpen) {
                        addSegmentStart()
                    }
                    duetTrackController.switchToMode(recordPosition, DuetMode.TogetherSing)
                }
            }
        }
    }

    private fun onHeadsetStateChanged(isOpen: Boolean) {
        val segmentThreshold = getSegmentThreshold()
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

        duetTrackController.updateMode(resumePosition, duetModeData.value!!)
    }

    private fun addSegmentStart() {
        val segmentStart = saveVocalWave().toInt()
        if (vocalSwitchPoints.isEmpty() || segmentStart >= getSegmentThreshold()) {
            vocalSwitchPoints.add(segmentStart)
        } else if (segmentStart < getSegmentThreshold()) {
            vocalSwitchPoints.add(getSegmentThreshold())
        }
    }

    private fun getSegmentThreshold(): Int {
        return (resumePosition.toInt() - getRecordStartTime()).toInt()
    }

    fun buildProject(): KtvProject {
        if (vocalSwitchPoints.size % 2 == 1) {
            vocalSwitchPoints.remove(vocalSwitchPoints.last())
        }
        mKtvProject.materialDetail.myVocalActiveArray = vocalSwitchPoints.toMutableList()
        mKtvProject.recordDetail.mHeadSet = headSet
        mKtvProject.recordDetail.mPureVoiceTime = recordDuration
        mKtvProject.recordDetail.mPureVoiceBeginTime = getRecordStartTime()
        mKtvProject.recordDetail.mPureVoiceEndTime =
            mKtvProject.recordDetail.mPureVoiceBeginTime + recordDuration

        mKtvProject.recordDetail.mCutStartTime = getLyricStart()
        mKtvProject.recordDetail.mCutEndTime = getLyricEnd()
        mKtvProject.recordDetail.mSingMode = pitchLiveData.value ?: 0
        mKtvProject.recordDetail.mDuetWorksVoiceDuration = duetWorksVoiceDuration
        mKtvProject.recordDetail.mDuration = getPlaybackDuration()
        mKtvProject.materialDetail.duetPart = duetTrackController.getDuetPart()


        mKtvProject.mBkgMovie = getCurrentBkgMovie()
        mKtvProject.mySingActiveDuration = getMySingActiveDuration()
        return mKtvProject
    }

    private fun getMySingActiveDuration(): Int {
        val mySingSecond = vocalSwitchPoints.size / 2
        var mySingDuration = 0
        for (s in parseLrcModel().sentences) {
            if (s.start > mKtvProject.recordDetail.mCutEndTime) {
                break
            }
            if (s.stop < mKtvProject.recordDetail.mCutStartTime) {
                continue
            }
            for (w in s.words) {
                for (i in 0 until mySingSecond) {
                    if (vocalSwitchPoints.size > mySingSecond / 2 + 1 && vocalSwitchPoints.size > mySingSecond / 2) {
                        val start = vocalSwitchPoints[mySingSecond / 2] + mKtvProject.recordDetail.mCutStartTime
                        val end = vocalSwitchPoints[mySingSecond / 2 + 1] + mKtvProject.recordDetail.mCutStartTime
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

    override fun getRecordStartTime() =
        getLyricStart()

    override fun getRecordEndTime(): Long {
        val duration: Long = songDetailLiveData.value!!.fullDuration
        val lyricEndTime: Long = songDetailLiveData.value?.lyricEndTime!!.toLong() * 1000
        return if (getLyricEnd() > 0) minOf(getLyricEnd(), duration) else lyricEndTime
    }

    fun needSaveSongDetailToDatabase() = false

    fun seekBeforeSing() {
        if (needSaveSongDetailToDatabase()) {
            mRecordingStudio.pauseRecording()
            mRecordingStudio.resumeFromPosition(getRecordStartTime() + getPlaybackDuration() - 500, 0)
        } else {
            mRecordingStudio.skipPrelude(getLyricStart2())
        }
        updateRecordState(240)
        recordingStopped = false
    }

    fun setLrcSentence(sentence: LrcSentence?) {
        if (sentence != null) {
            playPosition = sentence.start
            currentLrcSentence = sentence
        }
        toggleRecordState()
    }

    fun trackEvent(eventName: String, dimension: HashMap<String, Any>? = null) {
        val dimensionMap = HashMap<String, Any>()
        if (dimension != null) {
            dimensionMap.putAll(dimension)
        }
        dimensionMap.putAll(buildReportMap())
        UtTrackHelper.commitTrack("", eventName, dimensionMap)
    }

    fun trackPageEvent(pageEvent: String? = null) {
        UtTrackHelper.commitClickTrack("", pageEvent ?: "", buildReportMap())
    }

    override fun getReportPageName(): String {
        return ""
    }

    fun saveVocalWave() = maxOf(recordPosition - getRecordStartTime(), 0L)
}
