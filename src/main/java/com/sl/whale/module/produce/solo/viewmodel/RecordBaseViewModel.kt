/*
 * An abstract base view model for a karaoke-style recording screen: it drives a
 * CommonRecordingStudio that each subclass supplies, exposes engine and device state to the UI
 * through LiveData fields, and keeps the KtvProject record detail in step with engine values.
 * initRecordEnvironment attaches a headset broadcast receiver and a volume listener, which stay
 * attached until onCleared. startRecord builds temp paths, checks them, initialises the engine
 * with the song play window, applies pitch, volumes and ear monitoring, and then starts. On engine
 * completion, finishRecording hands stopRecord and merge-progress polling to runAsyncThen, and
 * polling repeats every 50 ms until the merge is done. Each failure goes through onRecordError,
 * which publishes the error and reports it as JSON.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.CallSuper
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.sl.whale.R
import com.sl.whale.audioengine.AudioDeviceInfoDetector
import com.sl.whale.audioengine.recording.CommonRecordingStudio
import com.sl.whale.audioengine.recording.RecordingImplType
import com.sl.whale.audioengine.recording.exception.RecordingStudioException
import com.sl.whale.common.util.CacheDirUtils
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.ExecutorHolder
import com.sl.whale.common.util.Md5Utils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.LazyResourceMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.lazyresource.LazyResourceManager
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.home.songchoose.util.SongChooseCache
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.base.VolumeChangeObserver
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.MergeProgress
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordDownloadStatus
import com.sl.whale.module.produce.record.status.RecordErrorStatus
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.model.SoloLrcModelHolder
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

/**
 * Subclasses provide mRecordingStudio and getPageName. Every engine call here goes through
 * getRecordingStudio. Implementing the volume listener lets volume changes reach the engine's mic
 * parameter while recording.
 */
abstract class RecordBaseViewModel : KtxContext(),
    VolumeChangeObserver.VolumeChangeListener {
    private val tag = "RecordBaseViewModel"

    ///////////////////////////////////////////////////////////////////////////
    // common data
    ///////////////////////////////////////////////////////////////////////////

    private val volumeObserver = VolumeChangeObserver(ContextUtil.getContext())
    val lyricProcessor = LrcParser()
    var currentLrc: LrcModel? = null
    /**
     * Integer recording state, written here only through setRecordState. The status callback
     * forwards progress only while it is exactly 2, and merge polling continues only while it is 4
     * or 6.
     */
    val recordStateData = MutableLiveData<Int>()
    private val downloadStatusData = MutableLiveData<RecordDownloadStatus.DownloadState>()
    /**
     * Set by onHeadsetStateChanged. It stays null until the first headset broadcast, and
     * isInEarMonitoringOn treats null as not connected.
     */
    private val headsetData = MutableLiveData<Boolean>()
    /**
     * Written by setEarEchoEnabled. It is read when a recording starts (isInEarMonitoringOn) and
     * whenever a headset connects (applyHeadsetState).
     */
    val earEchoModeData = MutableLiveData<Boolean>()
    val lowLatencySupportedData = MutableLiveData<Boolean>()

    abstract fun getPageName(): String
    var recordingPrepared = false
    /**
     * Subclasses choose the engine. The base class never replaces it, so every call in this class
     * reaches the same instance.
     */
    protected abstract val mRecordingStudio: CommonRecordingStudio
    fun getRecordingStudio(): CommonRecordingStudio = mRecordingStudio
    /**
     * Receives each engine status that passes the filter in recordingStatusCallback. It is posted,
     * so observers see it on the main thread.
     */
    val recordingStatusData = MutableLiveData<CommonRecordingStudio.RecordingStatus>()
    /**
     * setVocalVolume and setAccompanyVolume mutate the current value through !!, so this must hold
     * a model first, for example from setVolumes.
     */
    val audioEffectData = MutableLiveData<AudioEffectModel>()
    private val playTimeData = MutableLiveData<Long>()
    /**
     * Seeded with an unfinished, zero-progress object so that mergeProgressRunnable can
     * dereference it and update that same object on every poll.
     */
    val mergeProgressData = MutableLiveData<MergeProgress>().apply {
        this.setValue(MergeProgress(false, 0))
    }
    private val monitorStateData = MutableLiveData<Boolean>()
    private val stateFlagData = MutableLiveData<Boolean>()
    val recordErrorData = MutableLiveData<RecordErrorStatus>()
    /**
     * Sent to the engine only inside startRecord, so a change after recording has started does not
     * reach the engine from this class.
     */
    var accompanyPitch = 0
    /**
     * Set by pauseRecord and cleared only by startRecord. While it is true, the status callback
     * drops updates and currentPositionMs stops advancing. resumeRecord leaves it unchanged.
     */
    protected var isPaused = false
    /**
     * Supplies the play window passed to the engine. When it is null, both the start and the end
     * of the window are 0.
     */
    protected var songPlayInfo: SoloLrcModelHolder? = null
        private set
    private var songDetail: KTVSongDetailResp? = null
    fun getSongDetail2(): KTVSongDetailResp? {
        return songDetail
    }

    /**
     * The value is stored in two places. onRecordError reads the field, while getReportParams
     * reads ktvProject.songDetail, so both readers see the same detail.
     */
    fun setSongDetail(songDetail: KTVSongDetailResp) {
        this.songDetail = songDetail
        ktvProject.songDetail = songDetail
    }

    protected var ready = false
        private set
    /**
     * Becomes true when the headset state changes after playback has passed position 0.
     * startRecord resets it, and it feeds into isHeadsetAvailable.
     */
    private var headsetUsed = false
    /**
     * Returned by the engine's stopRecording. It stays 0 until the first stop and is reported as
     * record_duration.
     */
    var recordDuration: Int = 0
        private set
    /**
     * Identifies the song files removed by deleteSongResource. It is also the song_id fallback
     * when the project has no song detail.
     */
    var songId = 0L
    var startPositionMs = 0L
    /**
     * Copied from each accepted engine status and zeroed by startRecord. Whether it is positive
     * decides how headset availability is judged.
     */
    var currentPositionMs = 0L

    /**
     * 剪歌相关
     */
    private var clipMode = 0
    /**
     * Only setClipRange writes these bounds. If the mode is 0 or the range is empty, the previous
     * bounds are kept even though clipMode changes.
     */
    private var clipStartMs = 0
    private var clipEndMs = 0
    private var clipDurationMs = 0

    /**
     * 工程数据
     */
    val ktvProject = KtvProject()
    var materialId = ""
    var bkgMovieList = ArrayList<BkgMovieResp>()

    /**
     * Read once, when the view model is constructed. A stored 1, or no stored value, enables
     * auto-tune; any other integer disables it for this instance.
     */
    private var autoTuneEnabled = WhaleSharePreference.getInstance()
        .getIntForWhale("remote_autotune_enable", 1) == 1

    ///////////////////////////////////////////////////////////////////////////
    // 歌词
    ///////////////////////////////////////////////////////////////////////////

    var lrcModel: LrcModel = LrcModel()

    /**
     * Both LiveData values must be exactly true. A null value, from a headset never reported or an
     * echo mode never set, yields false.
     */
    protected fun isInEarMonitoringOn(): Boolean {
        val headsetOn = headsetData.value
        if (headsetOn != true) {
            return false
        }
        val earEchoOn = earEchoModeData.value
        if (earEchoOn != true) {
            return false
        }
        return true
    }

    protected fun isHeadsetAvailable(): Boolean {
        // Only a positive currentPositionMs triggers the live wired-or-Bluetooth check. At
        // position 0 the headset counts as available unless headsetUsed is set.
        return if (currentPositionMs > 0) {
            //1)录制阶段，有线或蓝牙耳机；2）暂停阶段，使用中的实时判断是有线或蓝牙设备；
            DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()
        } else {
            true
        } && !headsetUsed
    }

    /**
     * Used only for the one-time device report and the debug toast in startRecord.
     */
    private val audioDeviceDetector = AudioDeviceInfoDetector.getInstance(ContextUtil.getContext())

    ///////////////////////////////////////////////////////////////////////////
    // engine
    ///////////////////////////////////////////////////////////////////////////

    fun isKaraokeSupported(): Boolean {
        return getRecordingStudio().isDeviceSupportKaraoke()
    }

    /**
     * Passed to initRecordingResource. Example: a status arriving while the state is 3, or while
     * paused, is dropped. postValue lets the engine call this from any thread.
     */
    private val recordingStatusCallback = object : CommonRecordingStudio.RecordingStatusCallback {
        override fun onRecording(status: CommonRecordingStudio.RecordingStatus) {
            val state = recordStateData.value
            if (state != 2) {
                return
            }
            if (isPaused) {
                return
            }
            currentPositionMs = status.playTimeMills.toLong()
            recordingStatusData.postValue(status)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////

    fun initRecordEnvironment() {
        // The receiver and the volume listener stay registered until onCleared undoes both.
        ContextUtil.getContext().registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        volumeObserver.addListener(this)
        volumeObserver.start()
        // Despite its name, freeSize holds the low-storage verdict. When it is true, error -1000
        // is posted, but nothing here blocks recording.
        val freeSize = CacheDirUtils.isLowStorage(ContextUtil.getContext())
        if (freeSize) {
            val error = RecordErrorStatus(
                -1000,
                "freeStorageLess150M",
                ContextUtil.getContext().getString(R.string.whale_free_storage_less)
            )
            recordErrorData.postValue(error)
            LogTrack.info("freeSize", "freeStorageLess150M")
        }
    }

    @CallSuper
    open fun pauseRecord() {
        // The flag is raised before the engine pauses, so that no late status moves
        // currentPositionMs after the pause.
        isPaused = true
        getRecordingStudio().pauseRecording()
    }

    @CallSuper
    open fun resumeRecord() {
        // isPaused stays true here. Status updates resume only after a subclass, or a later
        // startRecord, clears it.
        getRecordingStudio().resumeKTVService()
    }

    /**
     * Example: setClipRange(1, 30000, 90000) gives start 30000, end 90000 and duration 60000.
     * setClipRange(1, 5000, 5000) changes only clipMode. Bounds are narrowed with toInt.
     */
    fun setClipRange(clipMode: Int, clipStartMs: Long, clipEndMs: Long) {
        this.clipMode = clipMode
        if (clipMode != 0 && clipEndMs - clipStartMs > 0) {
            this.clipStartMs = clipStartMs.toInt()
            this.clipEndMs = clipEndMs.toInt()
            clipDurationMs = this.clipEndMs - this.clipStartMs
        }
    }

    /** True when a sing mode other than the whole song cut the range to sing. */
    fun isTrimEnabled(): Boolean = clipMode != 0

    /**
     * Keeps the LiveData and the engine in agreement, whether or not a headset is currently
     * connected.
     */
    fun setEarEchoEnabled(enabled: Boolean) {
        earEchoModeData.setValue(enabled)
        getRecordingStudio().enableInEarMonitoring(enabled)
    }


    /**
     * ACTION_HEADSET_PLUG carries "state" 0 for unplugged and 1 for plugged. Other values, or a
     * missing extra, are ignored.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    this@RecordBaseViewModel.onHeadsetStateChanged(false)
                } else if (intent.getIntExtra("state", 0) == 1) {
                    this@RecordBaseViewModel.onHeadsetStateChanged(true)
                }
            }
        }
    }

    /**
     * setValue requires the main thread, and the receiver is called there. headsetData is updated
     * before mHeadSet is computed, while headsetUsed is raised afterwards, so it only affects
     * later availability checks.
     */
    fun onHeadsetStateChanged(connected: Boolean) {
        if (DebugUtil.isDebug()) {
            ToastUtil.showToast("DEBUG:headset ${if (connected) "connected" else "disconnected"}")
        }
        headsetData.setValue(connected)
        ktvProject.recordDetail.mHeadSet = isHeadsetAvailable()

        if (currentPositionMs > 0) {
            headsetUsed = true
        }
        applyHeadsetState(connected)
    }

    /**
     * On connect, the low-latency flag is queried from the engine and ear monitoring follows the
     * echo setting. On disconnect, both are forced off. The engine calls are timed with
     * TimeTracker.
     */
    private fun applyHeadsetState(connected: Boolean) {
        TimeTracker.start()
        if (connected) {
            lowLatencySupportedData.setValue(getRecordingStudio().isLowLatencySupported())
            if (earEchoModeData.value!!) {
                getRecordingStudio().enableInEarMonitoring(true)
            } else {
                getRecordingStudio().enableInEarMonitoring(false)
            }
        } else {
            lowLatencySupportedData.setValue(false)
            getRecordingStudio().enableInEarMonitoring(false)
        }
        TimeTracker.logElapsed("dispatchHeadsetConnectedChangeToEngine")
    }

    /**
     * The string parameters from getReportParams are added last, so they would overwrite user_id
     * or is_device_support_karaoke if the same key appeared.
     */
    private fun buildReportParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["user_id"] = UserManager.instance.getUserId()
        params["is_device_support_karaoke"] = isKaraokeSupported()
        params.putAll(getReportParams())
        return params
    }

    @CallSuper
    override fun onCleared() {
        super.onCleared()
        ContextUtil.getContext().unregisterReceiver(headsetReceiver)
        volumeObserver.stop()
        getMainHandler().removeCallbacksAndMessages(mergeProgressRunnable)
    }

    override fun onVolumeChanged(volume: Int) {
        // Ignores the volume argument and passes the observer's current volume to the engine
        // instead.
        getRecordingStudio().setKTVMicVolParam(volumeObserver.volume)
    }

    /**
     * The origin, accompaniment and lyric files are removed by songId. Duet MP3 and WAV files go
     * only when a materialId is given, so the engine-error path, which passes none, keeps them.
     */
    fun deleteSongResource(materialId: String? = null) {
        val songIdStr = songId.toString()
        LogTrack.info(tag, "deleteSongResource: $songId, materialId: $materialId")
        SongFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.SONG_TYPE_ORIGIN)
        SongFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.SONG_TYPE_ACCOMPANY)
        LyricFileManager.getInstance().deleteFile(songIdStr, WhaleFileType.FILE_TYPE_LRC)

        if (materialId != null) {
            WhaleDuetFileManager.instance.deleteFile(materialId, WhaleFileType.FILE_TYPE_MP3)
            WhaleDuetFileManager.instance.deleteFile(materialId, WhaleFileType.FILE_TYPE_WAV)
        }
        // 清除缓存
        SongChooseCache.getInstance().deleteOrderedSongById(songId)
    }

    @Synchronized
    fun setRecordState(newState: Int) {
        // states 4 and 5 never overwrite each other
        if (newState == 5) {
            if ((recordStateData.value) == 4) {
                return
            }
        }
        if (newState == 4) {
            if ((recordStateData.value) == 5) {
                return
            }
        }
        recordStateData.postValue(newState)
    }

    /**
     * Publishes the project's own effect object without touching the engine. After this call,
     * audioEffectData.value and the project share that object.
     */
    fun setVolumes(accompanyVolume: Float, vocalVolume: Float) {
        ktvProject.recordDetail.mAudioEffect.accompanyVolume = accompanyVolume
        ktvProject.recordDetail.mAudioEffect.vocalVolume = vocalVolume
        audioEffectData.setValue(ktvProject.recordDetail.mAudioEffect)
    }

    /** The tuning panel's vocal slider ([SoloTuningPanelViewModel.speed]). */
    fun setSpeed(value: Float) = setVocalVolume(value)

    /** The tuning panel's accompaniment slider ([SoloTuningPanelViewModel.volume]). */
    fun setVolume(value: Float) = setAccompanyVolume(value)

    /**
     * Order: the project value first, then the engine's earphone volume, then a UI update of the
     * current effect model.
     */
    fun setVocalVolume(vocalVolume: Float) {
        ktvProject.recordDetail.mAudioEffect.vocalVolume = vocalVolume
        getRecordingStudio().setEarphoneVolume(
            ktvProject.recordDetail.mAudioEffect.vocalVolume
        )
        audioEffectData.setValue(
            audioEffectData.value!!.apply {
                this.vocalVolume = vocalVolume
            }
        )
    }

    /**
     * Same order as setVocalVolume. The engine receives the accompaniment volume together with a
     * fixed 1f second argument.
     */
    fun setAccompanyVolume(accompanyVolume: Float) {
        ktvProject.recordDetail.mAudioEffect.accompanyVolume = accompanyVolume
        getRecordingStudio().setAccompanyVolume(
            ktvProject.recordDetail.mAudioEffect.accompanyVolume,
            1f
        )
        audioEffectData.setValue(
            audioEffectData.value!!.apply {
                this.accompanyVolume = accompanyVolume
            }
        )
    }

    /**
     * Engine state 5 resumes through rewindAndResume, state 4 does nothing, and any other state
     * starts a fresh recording.
     */
    open fun toggleRecord() {
        if (getRecordingStudio().getState() == 5) {
            rewindAndResume()
        } else {
            if (getRecordingStudio().getState() != 4) {
                startRecord()
            }
        }
    }

    protected open fun rewindAndResume() {
        // Subclasses may override this. The base version passes 4000 ms to the engine's
        // resumeFromBackwardTime.
        getRecordingStudio().resumeFromBackwardTime(4000L)
    }

    protected open fun onRecordStarted() {}

    /**
     * The order matters. Paths are built before they are checked, the listener is set before init,
     * and pitch, volumes and ear monitoring are applied after init but before startRecording. Only
     * RecordingStudioException is caught.
     */
    protected fun startRecord() {
        isPaused = false
        TimeTracker.start()
        prepareRecordPaths()
        reportAudioDeviceInfo()
        headsetUsed = false
        UtTrackHelper.commitTrack(
            getPageName(), "设备是否支持厂商耳返", buildReportParams()
        )
        getRecordingStudio().setRecordingListener(object : CommonRecordingStudio.RecordingListener {
            override fun onCompletion() {
                LogTrack.info(tag, "onCompletion")
                // State 4 is set before finishRecording, because merge polling continues only in
                // state 4 or 6.
                setRecordState(4)
                finishRecording()
            }

            override fun onError(errorCode: Int) {
                // For error code -4, the downloaded song files and the project resources are
                // removed before the error is published.
                if (errorCode == -4) {
                    deleteSongResource()
                    clearRecordResource()
                }
                onRecordError(RecordErrorStatus(errorCode, ""))
                LogTrack.info(tag, "onError, errorCode : $errorCode")
            }
        })

        try {
            // A failed check reports -1001 and returns before engine init, although the listener
            // above is already installed.
            if (!checkRecordPaths()) {
                LogTrack.info(tag, "check audio file path invalid")
                onRecordError(
                    RecordErrorStatus(
                        -1001,
                        "check audio file path invalid"
                    )
                )
                return
            }
            getRecordingStudio().initRecordingResource(
                ContextUtil.getContext(),
                ktvProject.recordDetail.mPaths.accompanyPath,
                ktvProject.recordDetail.mPaths.originPath,
                ktvProject.recordDetail.mPaths.accompanyPcmPath,
                ktvProject.recordDetail.mPaths.vocalPcmPath,
                ktvProject.recordDetail.mPaths.vocalEncodePath,
                recordingStatusCallback,
                getSongPlayStartMs(), getSongPlayEndMs()
            )

            val isHeadsetOn = DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()
            ktvProject.autoTuneInfo.isHeadsetOn = isHeadsetOn
            // Auto-tune needs all three conditions: the remote flag, a wired or Bluetooth headset
            // right now, and solo mode.
            if (autoTuneEnabled && isHeadsetOn && ktvProject.recordMode == RecordMode.SOLO) {
                kotlin.run {
                    initAutoTune()
                }
            }

            // Read after initRecordingResource, so the project records the rate the engine
            // actually chose.
            ktvProject.recordDetail.mRecorderSampleRate =
                getRecordingStudio().getRecorderSampleRate()
            // Zeroing makes headset checks treat the new take as not yet started until the first
            // accepted status arrives.
            currentPositionMs = 0L
            getRecordingStudio().setAccompanyPitch(accompanyPitch)
            getRecordingStudio().setEarphoneVolume(
                ktvProject.recordDetail.mAudioEffect.vocalVolume
            )
            getRecordingStudio().setAccompanyVolume(
                ktvProject.recordDetail.mAudioEffect.accompanyVolume,
                1f
            )
            getRecordingStudio().enableInEarMonitoring(isInEarMonitoringOn())

            getRecordingStudio().startRecording()

            // Applied after startRecording, so the engine starts with the observer's current mic
            // volume.
            getRecordingStudio().setKTVMicVolParam(volumeObserver.volume)
            onRecordStarted()
        } catch (e: RecordingStudioException) {
            val msg = e.message ?: ""
            LogTrack.info(tag, "initRecordingResource exception: $msg")
            onRecordError(RecordErrorStatus(-1002, msg))
            e.printStackTrace()
        }

        TimeTracker.logElapsed("startRecord")

        // Debug builds only: a long toast summarising the capture mode and the device audio
        // features.
        if (DebugUtil.isDebug()) {
            var msg = "采集模式 : ${getRecordingStudio().getActualRecordingImplType().getName()}"
            msg += "\n厂商支持 : ${audioDeviceDetector.supportKaraokeEffect()}"
            msg += "\n耳返设置 : ${
                WhaleSharePreference.getInstance().getIntForWhale("ear_echo_status_setting", -1)
            }"
            msg += "\n服务端配置 : ${
                RecordingImplType.values()[WhaleSharePreference.getInstance().getIntForWhale(
                    "recording_mode_remote",
                    RecordingImplType.AUTO.getValue()
                )]
            }"
            msg += "\n音频低延迟特性 :${audioDeviceDetector.hasAudioLowLatencyFeature()}"
            msg += "\n音频专业特性 : ${audioDeviceDetector.hasAudioProFeature()}"
            Toast.makeText(ContextUtil.getContext(), msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The first-use flag is read for the report and then always cleared, so isFirstUse is true
     * only on the first call. If the model is missing, the resource is reloaded, a failure is
     * reported, and the engine gets no auto-tune resources.
     */
    private fun initAutoTune() {
        val modelPath = ktvProject.recordDetail.mPaths.asrModelDir
        val isFileOk = AutoTuneHelper.isModelDownloaded(modelPath)

        val reportMap = HashMap<String, Any>()
        reportMap["isNewUser"] = UserManager.instance.isNewUser()
        reportMap["isFileOk"] = isFileOk
        reportMap["filePath"] = ktvProject.recordDetail.mPaths.asrModelDir
        reportMap["isFirstUse"] =
            WhaleSharePreference.getInstance().getBooleanForWhale(
                "KEY_IS_FIRST_USE_AUTO_TUNE", true
            )
        WhaleSharePreference.getInstance()
            .putBooleanForWhale(
                "KEY_IS_FIRST_USE_AUTO_TUNE", false
            )

        if (modelPath.isNullOrEmpty() || !isFileOk) {
            var reportStatus = ""
            var reportErrorCode = ""
            if (modelPath.isNullOrEmpty()) {
                reportStatus =
                    LazyResourceManager.getInstance().getResourceStatus("model")
                reportErrorCode =
                    LazyResourceManager.getInstance().getLoadErrorCode("model")
            }
            LazyResourceManager.getInstance().reloadResource("model")
            LazyResourceMonitor.getInstance()
                .commitUseError(BaseMonitor.format(reportMap), reportStatus, reportErrorCode)
            return
        } else {
            // MD5 hashing runs on the executor, so the engine init below proceeds without waiting
            // for the success report.
            ExecutorHolder.getExecutor().execute {
                // 上报md5验证结果
                val md5Result = StringBuilder()
                try {
                    // Example: two model files give "2-" followed by both digests concatenated. A
                    // throw leaves whatever had been appended, possibly an empty string.
                    val md5Map = Md5Utils.md5Files(File(modelPath), true)
                    md5Result.append(md5Map.size).append("-")
                    for (value in md5Map.values) {
                        md5Result.append(value)
                    }
                } catch (e: Throwable) {
                }
                reportMap.put("successMD5", md5Result.toString())
                LazyResourceMonitor.getInstance().commitUseSuccess(BaseMonitor.format(reportMap))
            }
        }

        getRecordingStudio().initAutoTuneResource(
            ktvProject.recordDetail.mPaths.asrModelDir,
            ktvProject.recordDetail.mPaths.asrDir,
            ktvProject.recordDetail.mPaths.midiPath,
            ktvProject.recordDetail.mPaths.asrModelTemp
        )
    }

    /**
     * setValue means this must run on the main thread. The report map is serialised for the
     * full-link monitor and also sent as-is in the tracking event.
     */
    fun onRecordError(error: RecordErrorStatus) {
        recordErrorData.setValue(error)

        //上报错误信息
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val reportMap: HashMap<String, Any> = HashMap()
        reportMap["info"] = gson.toJson(error)

        val songDetailObject = gson.toJsonTree(songDetail ?: "")
        // without a song detail the tree is a primitive, not an object
        reportMap["song_detail"] =
            if (songDetailObject.isJsonObject) songDetailObject.asJsonObject else songDetailObject

        WhaleFullLinkMonitor.getInstance().alarmFeedListError(
            gson.toJson(reportMap),
            WhaleFullLinkMonitor.FullLinkErrorType.ErrorTypeRecordError.toString(),
            ktvProject.recordMode.toString()
        )
        UtTrackHelper.sendEvent("19999", "录制页", "", reportMap, "")
    }

    /**
     * Each problem sets its own bit. Only the accompaniment path is checked on disk; the other
     * three only need to be non-empty. Example: missing accompaniment plus an empty vocal PCM path
     * gives 0x1|0x4 = 5, which returns false.
     */
    private fun checkRecordPaths(): Boolean {
        val paths = ktvProject.recordDetail.mPaths
        var result = 0
        if (!FileUtil.exists(paths.accompanyPath)) {
            result = result or 0x1
        }
        if (paths.accompanyPcmPath.isEmpty()) {
            result = result or 0x2
        }
        if (paths.vocalPcmPath.isEmpty()) {
            result = result or 0x4
        }
        if (paths.vocalEncodePath.isEmpty()) {
            result = result or 0x8
        }
        return result == 0
    }

    /**
     * Paths come from the temp file manager under fixed names. The merged output is MP4 when
     * uploadWorkTypeVideo accepts the background movie path, and MP3 otherwise.
     * clearRecordResource runs after the paths are set.
     */
    fun prepareRecordPaths() {
        ktvProject.recordDetail.mPaths.accompanyPcmPath =
            WhaleTempFileManager.instance.getFilePath("accompany", WhaleFileType.FILE_TYPE_PCM)
        ktvProject.recordDetail.mPaths.vocalPcmPath =
            WhaleTempFileManager.instance.getFilePath("vocal", WhaleFileType.FILE_TYPE_PCM)
        ktvProject.recordDetail.mPaths.vocalEncodePath =
            WhaleTempFileManager.instance.getFilePath("vocal", WhaleFileType.FILE_TYPE_AAC)
        ktvProject.recordDetail.mPaths.autoTuneOnePcmPath =
            WhaleTempFileManager.instance.getFilePath("repair-vocal", WhaleFileType.FILE_TYPE_PCM)

        var uploadWorkTypeVideo =
            ktvProject.recordDetail.uploadWorkTypeVideo(ktvProject.recordDetail.mPaths.bkgMoviePath)
        ktvProject.recordDetail.mPaths.mergedFilePath = if (uploadWorkTypeVideo)
            WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP4)
        else
            WhaleTempFileManager.instance.getFilePath("final", WhaleFileType.FILE_TYPE_MP3)

        ktvProject.vocalWavePath = WhaleTempFileManager.instance
            .getFilePath("final", WhaleFileType.FILE_TYPE_VOCAL_WAVE)


        clearRecordResource()
    }

    /**
     * Sent only while UtTrackHelper.enabled is false, after which the flag is set. The flag lives
     * on UtTrackHelper, so later view models skip this report too.
     */
    private fun reportAudioDeviceInfo() {
        if (!UtTrackHelper.enabled) {
            val params = HashMap<String, Any>()
            params["recording_impl_type"] = getRecordingStudio().getActualRecordingImplType()
            params["low_latency_feature"] = audioDeviceDetector.hasAudioLowLatencyFeature()
            params["pro_feature"] = audioDeviceDetector.hasAudioProFeature()
            params["default_sample_rate"] = audioDeviceDetector.getAudioManagerOutputSampleRate()
            params["default_frames_per_burst"] =
                audioDeviceDetector.getAudioManagerOutputFramesPerBuffer()
            params["support_karaoke_effect"] = audioDeviceDetector.supportKaraokeEffect()
            UtTrackHelper.sendEvent("19999", "录制页", "", params, "audio_device_info")
            UtTrackHelper.enabled = true
        }
    }

    /**
     * force 为 true 时强制停止录制
     */
    @CallSuper
    open fun stopRecord(force: Boolean = false) {
        // The effect model keeps a reshaped gain from fixVocalGain, while ktvProject.vocalGain
        // keeps the engine's raw gain. The auto-tune offset reuses the vocal offset.
        TimeTracker.start()
        recordDuration = getRecordingStudio().stopRecording(force)
        TimeTracker.logElapsed("stopRecord")

        ktvProject.recordDetail.mAudioEffect
            .vocalGain = getRecordingStudio().getVocalGain().toFloat()
        LogTrack.debug("stopRecord vocalGain : ${ktvProject.recordDetail.mAudioEffect.vocalGain}")
        ktvProject.recordDetail.mAudioEffect
            .vocalGain = fixVocalGain(ktvProject.recordDetail.mAudioEffect.vocalGain)

        writeVocalWave()
        ktvProject.vocalGain = getRecordingStudio().getVocalGain().toFloat()
        ktvProject.vocalStatsDB = getRecordingStudio().getVocalStatsDB()
        ktvProject.vocalActiveDuration = getRecordingStudio().getVocalActiveDuration()
        ktvProject.recordDetail.mAudioEffect.vocalOffset =
            getRecordingStudio().getVocalOffset().toLong()
        ktvProject.autoTuneInfo.errorCode = getRecordingStudio().getAutoTuneStatus().toLong()
        ktvProject.autoTuneInfo.autoTuneOffset = getRecordingStudio().getVocalOffset().toLong()
        ktvProject.autoTuneInfo.mUsedAutoTuneSuccess = isAutoTuneUsed()
        ktvProject.autoTuneInfo.mUsedAutoTuneOffset = true
    }

    fun finishRecording() {
        // stopRecord completes before polling starts, so the merge is already under way when the
        // first poll runs.
        runAsyncThen(
            { stopRecord() }, {
                startMergeProgressPolling()
            }
        )
    }

    /**
     * Gains between 1 and 4 pass unchanged. Below 1 the distance is halved, and above 4 it grows
     * by half, all clamped to [0.5, 12]. Examples: 0.2 gives 0.6, 6 gives 7, 10 gives 13 then 12,
     * and -1 gives 0 then 0.5.
     */
    private fun fixVocalGain(vocalGain: Float): Float {
        var vocalGain: Float = vocalGain
        if (vocalGain < 1.0f) {
            vocalGain = 1.0f + (vocalGain - 1.0f) * 0.5f
        } else if (vocalGain > 4.0f) {
            vocalGain = 4.0f + (vocalGain - 4.0f) * 1.5f
        }
        if (vocalGain < 0.5f) {
            vocalGain = 0.5f
        } else if (vocalGain > 12.0f) {
            vocalGain = 12.0f
        }
        return vocalGain
    }

    /**
     * The old wave path is cleared first. If the engine returns no data, nothing is written and
     * the path stays cleared.
     */
    private fun writeVocalWave() {
        ktvProject.clearVocalWavePath()
        val vocalWaveData = getRecordingStudio().getVocalWaveData()
        if (vocalWaveData != null) {
            val convertData = java.util.ArrayList<Float>()
            for (vw in vocalWaveData) {
                convertData.add(vw)
            }
            ktvProject.writeVocalWaveSamplesIntoPath(
                WhaleTempFileManager.instance
                    .getFilePath("final", WhaleFileType.FILE_TYPE_VOCAL_WAVE), convertData
            )
        }
    }

    /**
     * Requires both the engine's used flag and an auto-tune status of 0.
     */
    fun isAutoTuneUsed(): Boolean {
        return getRecordingStudio().isUsedAutoTune() && getRecordingStudio().getAutoTuneStatus() == 0
    }

    /**
     * Polling continues only in state 4 or 6. Each run re-enters here, so a state change or a
     * finished merge stops the loop.
     */
    fun startMergeProgressPolling() {
        if (recordStateData.value == 4
            || recordStateData.value == 6
        ) {
            getMainHandler().postDelayed(mergeProgressRunnable, 50)
        }
    }

    /**
     * Example: with a start at 20000 ms, position 21500 gives 1500 and returns true, while 21000
     * gives exactly 1000 and returns false.
     */
    open fun isPlayPositionAhead(): Boolean {
        return currentPositionMs - getSongPlayStartMs() > 1000
    }

    /**
     * Updates the seeded MergeProgress object in place, posts it to observers, and schedules the
     * next poll unless the merge is finished.
     */
    private val mergeProgressRunnable = Runnable {
        val progress = mergeProgressData.value!!
        progress.isFinished = getRecordingStudio().isFinishedMergeInRecording()
        progress.progress = getRecordingStudio().getMergeProgressInRecording()
        mergeProgressData.postValue(progress)
        if (!progress.isFinished) {
            startMergeProgressPolling()
        }
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. is_headset holds the audio route label, or
     * "false" when no headset is available. product_type and topic_id are added only when a source
     * feed exists.
     */
    fun getReportParams(): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        params["refer"] = ktvProject.mRefer
        params["trace_id"] = ktvProject.mTraceId
        params["bucket"] = ktvProject.mBucket
        params["song_id"] = "${ktvProject.songDetail?.id ?: songId}"
        params["video_id"] = ktvProject.mFromVideoId
        params["sing_type"] = if (ktvProject.recordMode == RecordMode.DUET) "1" else "0"
        params["is_headset"] = (if (isHeadsetAvailable()) {
            DeviceInfoUtil.getAudioRouteLabel()
        } else {
            false
        }).toString()
        params["record_duration"] = recordDuration.toString()
        ktvProject.mFromFeedVO?.let {
            params["product_type"] = it.isChorus.toString()
        }
        ktvProject.mFromFeedVO?.let {
            params["topic_id"] = it.fromTopicId ?: ""
        }
        return params
    }

    /**
     * A missing preference counts as enabled.
     */
    protected fun isEarEchoEnabled(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale("ear_echo_enable", true)
    }

    fun clearRecordResource() {
        ktvProject.clearResource()
    }

    fun setSongPlayInfoHolder(songPlayInfo: SoloLrcModelHolder) {
        this.songPlayInfo = songPlayInfo
    }

    /**
     * With no holder, the play window passed to initRecordingResource starts at 0, and
     * isPlayPositionAhead measures from 0.
     */
    protected fun getSongPlayStartMs(): Long {
        return songPlayInfo?.startTime ?: 0
    }

    /**
     * With no holder, the window end passed to the engine is 0.
     */
    protected fun getSongPlayEndMs(): Long {
        return songPlayInfo?.endTime ?: 0
    }

    companion object

}
