/*
 * Drives a chord-accompanied singing recording through a JingBandChordRecordingStudio and turns
 * the result into a KtvProject for the edit screen. Incoming Params and song/chord data are stored
 * on the view model and on ktvProject, and each phase change stops the studio and rebuilds its
 * resources before it may start again. Recording callbacks reach the UI through LiveData, posting
 * progress and a finish signal once the time limit is reached. finishWithPaths stops recording,
 * saves the vocal wave, fills the project and navigates away once.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.audioengine.recording.jingband.JingBandChordRecordingListener
import com.sl.whale.audioengine.recording.jingband.JingBandChordRecordingStudio
import com.sl.whale.audioengine.recording.jingband.model.ChordParam
import com.sl.whale.audioengine.recording.jingband.model.SongParam
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.usertrack.UserTrack
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.viewmodel.HeadsetAwareViewModel
import com.sl.whale.module.produce.jingbandv5.model.JingBandLyricInfo
import com.sl.whale.module.produce.jingbandv6.model.PlayInstPat
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.model.SoloLrcModelHolder
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.Serializable

/**
 * 弹唱页面ViewModel
 */
class JingBandV5ViewModel: HeadsetAwareViewModel() {

    companion object {
        private const val TAG = "JingBandV5ViewModel"
    }

    /**
     * Taken from the solo record's begin time; it is 0 until a record is set via
     * applySongPlayInfo.
     */
    private val pureVoiceBeginTime: Long
        get(){
            return mSoloRecord?.getBeginTime() ?: 0
        }


    val startPosition: Int
        get() = 0

    /**
     * 退出的 LiveData
     */
    private val exitLive = MutableLiveData<Boolean>()

    /**
     * 录制页面状态
     */
    val recordPhaseLive = MutableLiveData<Int>()

    /**
     * 音调变化
     */
    val pitchLive = MutableLiveData<Int>()

    /**
     * 分贝变化
     */
    val volumeLive = MutableLiveData<Int>()

    /**
     * 是否忙碌
     */
    val busyLive =  MutableLiveData<Boolean>()


    var enabled = true


    private val durationMs : Long
        get() = 0
    private val channels: Int
        get() = 1
    private var recordedTime: Int = 0
    private var sampleRate = 0

    private var params: Params? = null

    var playInstModel: PlayInstModel? = null
        private set

    val currentProgress: Int
        get() = progressLive.value?.first ?: 0

    /**
     * Progress is in milliseconds, so 1001 ms of recorded time gives true and 1000 gives false.
     */
    val isPastThreshold: Boolean
        get() = currentProgress > 1000

    private var selectedPat: PlayInstPat? = null

    private var songParam: SongParam? = null
    private var chordParam: ChordParam? = null
    private var lyricInfos: ArrayList<JingBandLyricInfo>? = null
    private var lyricEndTime = -1

    private var volumeLevel = 0f


    private var lyricSaved = false

    /**
     * 进度Live Pair分别是 毫秒和分贝
     */
    val progressLive = MutableLiveData<Pair<Int, Int>>()

    /**
     * 完成录制
     */
    val finishLive = MutableLiveData<Boolean>()

    /**
     * 重置录制界面
     */
    val resetLive = MutableLiveData<Boolean>()

    /**
     * 录制时错误信息
     */
    val errorCodeLive = MutableLiveData<Int>()

    /**
     * 录音引擎
     */
    private val studio = JingBandChordRecordingStudio(BaseApplication.getInstance())

    val durationLive =  MutableLiveData<Long>()

    private val listener = ChordRecordingCallback()

    /**
     * Forwards status ticks to updateProgress; the other callbacks only show debug toasts, and
     * onError also tracks the error and may post to errorCodeLive.
     */
    private inner class ChordRecordingCallback : JingBandChordRecordingListener {

        override fun onRecordingStatus(recordTimeMs: Int, vocalDbLevel: Int) {
            updateProgress(recordTimeMs, vocalDbLevel)
        }


        override fun onProgress(progress: Int) {

        }

        override fun onCompletion() {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("录制完成")
            }
        }

        override fun onError(errorCode: Int) {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("Jing乐队V5 错误码：$errorCode")
            }
            UserTrack.track("弹唱页", errorCode)
            // Only codes from 100 through 405 inclusive reach the UI, always as the single value
            // 1; other codes are only tracked.
            if (errorCode in 100..405) {
                errorCodeLive.postValue(1)
            }
        }

        override fun onNoteError(id: String?, errorCode: Int) {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("Jing乐队V5 onNoteError：$id, $errorCode")
            }
        }

        override fun onPadError(id: String?, errorCode: Int) {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("Jing乐队V5 onPadError：$id, $errorCode")
            }
        }
    }

    fun setSelectedPat(bandPat: PlayInstPat?) {
        selectedPat = bandPat
    }

    /**
     * Progress and finish are posted only while the studio reports state 4. Example: with
     * durationLive at 120000, a tick at 119990 ms posts progress only, and a tick at 120000 ms
     * also posts finish; with durationLive unset the limit is 0, so the first recording tick
     * finishes.
     */
    private fun updateProgress(timeMs: Int, dbLevel: Int) {
        // 4: recording
        if (studio.state == 4) {
            progressLive.postValue(Pair(timeMs,dbLevel))
            val timeMsLong: Long = timeMs.toLong()
            if (timeMsLong >= (durationLive.value ?: 0L)) {
                finishLive.postValue(true)
            }
        }
    }

    /**
     * The listener is attached here and detached in onCleared, so callbacks only arrive during
     * this view model's life.
     */
    init {
        WhaleSongPageMonitor.getInstance().markStart()
        ktvProject.recordMode = RecordMode.JingBandSingleBoardV6
        studio.setRecordingListener(listener)
    }

    /**
     * The accompany volume defaults to 1f, and the pitch level falls back to the current state
     * value when the key is absent.
     */
    fun applyParams(params: Params) {
        this.params = params
        ktvProject.recordDetail.mAudioEffect.accompanyVolume = this.params?.getFloat("accompany_volume", 1f) ?: 1f
        state = params.getInt("accompany_pitch_level", state)

        ktvProject.mRefer = params.getString("refer_id", "")
        ktvProject.mTraceId = params.getString("trace_id", "")
        ktvProject.mBucket = params.getString("bucket", "")
        ktvProject.mFromVideoId = params.getString("duet_material_id", "")
        ktvProject.mFromFeedVO = params.getSerializable("feed_vo") as? FeedVO
        ktvProject.mSingMaterial = params.getSerializable("sing_material") as? RecordMaterial
        ktvProject.recordDetail.mUseAutoTuneOne = params.getBoolean("auto_tune_one_open", false)
    }

    /**
     * 重新启动录制
     */
    fun requestRestart() {
        resetLive.setValue(true)
    }

    /**
     * The first pattern in the list becomes the selected one and is flagged; an empty or null list
     * leaves the previous selection untouched.
     */
    fun setPlayInstModel(model: PlayInstModel) {
        this.playInstModel = model
        val bandPatList = model.playInstPatList
        if (bandPatList?.isNotEmpty() == true) {
            selectedPat = bandPatList[0]
            selectedPat?.isSelect = true
        }
    }

    /**
     * The phase defaults to 1, which is neither 2 nor 4, so with no jing_band_state value the
     * studio is prepared but not started.
     */
    fun initRecordState() {
        songParam?.pitchOffset = state
        changeRecordPhase(params?.getInt("jing_band_state", 1) ?: 1)
    }

    /**
     * Always stops the studio and reprepares resources first, so entering phase 2 or 4 restarts
     * recording from scratch; recording only starts if applySongAndChord has already supplied both
     * params.
     */
    fun changeRecordPhase(@RecordPhaseType phase: Int) {
        LogTrack.log(TAG, "changeRecordPhase: $phase")
        notifyHeadset()


        prepareResources()
        when (phase) {
            2 -> {
                startIfReady()
            }

            4 -> {
                startIfReady()
            }
        }

        recordPhaseLive.postValue(phase)

    }

    /**
     * Copies view-model state into the shared ktvProject and returns that same instance. Example:
     * a begin time of 2000 ms and 30000 ms recorded give a pure-voice end time of 32000 ms.
     */
    private fun buildSaveProject(): KtvProject {
        ktvProject.recordDetail.mHeadSet = isHeadsetPlugged
        ktvProject.recordDetail.mSingMode = mSoloRecord?.getSingMode() ?: 1
        ktvProject.recordDetail.mPureVoiceTime = recordedTime
        ktvProject.mPlayInstModel = playInstModel
        ktvProject.recordDetail.mPureVoiceBeginTime = pureVoiceBeginTime
        ktvProject.recordDetail.mPureVoiceEndTime = ktvProject.recordDetail.mPureVoiceBeginTime + recordedTime

        ktvProject.recordDetail.mJingBandV5LyricEndTime = lyricEndTime
        ktvProject.recordDetail.mCutStartTime = mSoloRecord?.getCutStartTime() ?: 0
        ktvProject.recordDetail.mCutEndTime = mSoloRecord?.getCutEndTime() ?: 0
        ktvProject.recordDetail.mDuration = mSoloRecord?.getDuration() ?: 0
        ktvProject.recordDetail.mAccompanyPitch = state
        ktvProject.mySingActiveDuration = mSoloRecord?.getActiveDuration() ?: 0

        //路径补充一下
        ktvProject.recordDetail.mPaths.bandBoardFilePath = ktvProject.recordDetail.mPaths.bandBoardFilePath
        ktvProject.recordDetail.mPaths.lyricPath = ktvProject.recordDetail.mPaths.lyricPath
        //补充音频的配置
        ktvProject.recordDetail.mRecorderSampleRate = sampleRate
        // This assignment comes after the earlier mDuration one, so durationMs is the value left
        // in the project.
        ktvProject.recordDetail.mDuration = durationMs
        ktvProject.recordDetail.mChannels = channels

        return ktvProject
    }

    /**
     * The recording limit is twice the song duration, e.g. a 60000 ms song gives a 120000 ms limit
     * in updateProgress.
     */
    fun applySongPlayInfo(songPlayInfoHolder: SoloLrcModelHolder) {
        setSoloRecord(songPlayInfoHolder)
        durationLive.setValue(songPlayInfoHolder.getDuration() * 2)
    }

    /**
     * Project resources are cleared before each start; when the studio already reports state 4 it
     * is left running and the sample rate is not reread.
     */
    private fun startRecord() {
        LogTrack.log(TAG, "startRecord")
        resetRecord()
        if (studio.state != 4) {
            studio.start()
            stateData.setValue(2)
            // Read only after start, so the saved sample rate comes from the running recorder.
            sampleRate = studio.recorderSampleRate
        }
    }


    /**
     * Stops the studio and keeps the recorded time it returns for buildSaveProject; the vocal wave
     * is written only when saveVocal is true.
     */
    fun notifyHeadset(saveVocal:Boolean = false) {
        recordedTime = studio.stop()
        stateData.setValue(5)

        if (saveVocal){
            saveVocalWave()
        }

        LogTrack.log(TAG, "stopRecord: $recordedTime")
    }

    /**
     * The old wave path is always cleared; a new file is written only when the studio returns wave
     * data, with the floats copied into a list first.
     */
    private fun saveVocalWave() {
        ktvProject.clearVocalWavePath()

        val vocalData = studio.vocalWaveData
        vocalData?.let {
            val waveSamples = ArrayList<Float>()
            for (f in it)
                waveSamples.add(f)
            ktvProject.writeVocalWaveSamplesIntoPath(WhaleTempFileManager.instance().getTempFilePath("final", WhaleFileType.FILE_TYPE_VOCAL_WAVE), waveSamples)
        }
    }

    /**
     * Exceptions are printed and swallowed so a failed cleanup does not block startRecord.
     */
    private fun resetRecord() {
        try {
            ktvProject.clearResource()
            ktvProject.clearVocalWavePath()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startIfReady() {
        if (songParam != null && chordParam != null) {
            startRecord()
        }
    }


    /**
     * Ignored unless both are non-null, so a partial call never leaves one param updated and the
     * other stale.
     */
    fun applySongAndChord(param: SongParam?, chord: ChordParam?) {
        if (param == null || chord == null) {
            return
        }
        this.chordParam = chord
        this.songParam = param
        state = songParam?.pitchOffset ?: 0

    }

    /**
     * Does nothing without a chord param. The output PCM path is set on the chord param before
     * initRecordingResource so the studio writes board audio there, and the same AAC path serves
     * as both encoded and merged file.
     */
    private fun prepareResources() {

        LogTrack.log(TAG, "mChordParam: ${GsonHelper.toJson2(chordParam)}")

        chordParam?.let {
            val boardPlayerFile = WhaleTempFileManager.instance().getTempFilePath("board_play", WhaleFileType.FILE_TYPE_PCM)
            val vocalPcmFile = WhaleTempFileManager.instance().getTempFilePath("vocal", WhaleFileType.FILE_TYPE_PCM)
            val vocalAacFile = WhaleTempFileManager.instance().getTempFilePath("vocal", WhaleFileType.FILE_TYPE_AAC)
            chordParam?.outPCMFilePath = boardPlayerFile

            studio.initRecordingResource(BaseApplication.getInstance(), vocalPcmFile, chordParam)
            val accompanyVolume = ktvProject.recordDetail.mAudioEffect.accompanyVolume
            studio.setChordVolume(accompanyVolume)
            ktvProject.recordDetail.mPaths.accompanyPcmPath = boardPlayerFile
            ktvProject.recordDetail.mPaths.vocalPcmPath = vocalPcmFile
            ktvProject.recordDetail.mPaths.vocalEncodePath = vocalAacFile
            ktvProject.recordDetail.mPaths.mergedFilePath = vocalAacFile


            songParam?.pitchOffset =  state
        }
    }

    /**
     * Unlike applySongAndChord, this pushes the chord param to the studio right away.
     */
    fun setChordParam(chord: ChordParam) {
        chordParam = chord
        studio.setChordParams(chord)
    }


    fun setChord(chordName: String) {

    }


    /**
     * Entries equal to -1 are skipped; every other note is sent to the studio as its decimal
     * string.
     */
    fun playNotes(notes: List<Int>) {
        notes.forEach { note ->
            if (note != -1) {
                studio.playAudioNote(note.toString())
            }
        }

    }

    /**
     * Only the bass name gets the "note_" prefix; the upper name is passed as given.
     */
    fun triggerNoteBar(upper: String, bass: String) {
        studio.triggerBar(upper, "note_$bass")
    }

    /**
     * Stops the studio before detaching the listener and clearing.
     */
    override fun onCleared() {
        notifyHeadset()
        studio.setRecordingListener(null)
        super.onCleared()
    }


    /**
     * The lyricSaved flag makes this run once: repeated calls neither save nor navigate again.
     */
    fun finishWithPaths(bandBoardFilePath: String, lyricPath: String) {
        if (!lyricSaved) {
            ktvProject.recordDetail.mPaths.bandBoardFilePath = bandBoardFilePath
            ktvProject.recordDetail.mPaths.jingBandLyricPath = lyricPath
            notifyHeadset(true)

            navigateToEdit()
            lyricSaved = true
        }
    }

    private fun navigateToEdit() {
        // The project is built at navigation time, so it holds the values set just before by
        // finishWithPaths and notifyHeadset.
        Navigator.from("expectopatronum://edit").extra("data", buildSaveProject() as Serializable).call()
    }

    fun requestExit() {
        exitLive.setValue(true)
    }

    /**
     * Repeating the current level does nothing, so pitchLive posts only on a real change.
     */
    fun setPitchOffset(level: Int) {
        if (state != level) {
            state = level
            songParam?.pitchOffset = level
            pitchLive.setValue(state)
        }
    }

    fun setVolumeLevel(level: Float) {
        volumeLevel = level
    }


    /**
     * Stored on the project as well as applied to the studio, so prepareResources reapplies it
     * after each phase change and buildSaveProject saves it.
     */
    fun setAccompanyVolume3(volume: Float) {
        if (DebugUtil.isDebug()) {
            ToastUtils.showShort("设置弹奏音量为: $volume")
        }

        ktvProject.recordDetail.mAudioEffect.accompanyVolume = volume
        studio.setChordVolume(volume)
    }

    /**
     * The end time starts at -1 and is copied into the project by buildSaveProject.
     */
    fun setLyricInfo(infoList: ArrayList<JingBandLyricInfo>?, endTime: Int) {
        lyricInfos = infoList
        lyricEndTime = endTime
    }

}
