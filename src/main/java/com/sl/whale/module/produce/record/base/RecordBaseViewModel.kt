/*
 * Drives a karaoke recording page from song data to finished take. It loads song detail from a
 * local cache or the KTV API, validates it, and loads background movies; once both are ready it
 * posts a download-begin status. It then parses lyrics, prepares temp file paths, configures the
 * recording engine, and starts, pauses, resumes or stops recording. UI state flows out through
 * MutableLiveData fields, while the shared ktvProject gathers paths, audio-effect settings, song
 * detail and post-recording stats. Subclasses supply the engine, page name, playback duration and
 * record start/end times, and initHeadsetAndStorage must run before onCleared, which undoes its
 * registrations.
 */
package com.sl.whale.module.produce.record.base

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.annotation.CallSuper
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sl.whale.R
import com.sl.whale.audioengine.AudioDeviceInfoDetector
import com.sl.whale.audioengine.recording.CommonRecordingStudio
import com.sl.whale.audioengine.recording.RecordingImplType
import com.sl.whale.audioengine.recording.exception.RecordingStudioException
import com.sl.whale.common.util.CacheDirUtils
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.home.songchoose.util.SongDetailLocalCache
import com.sl.whale.module.produce.publish.pickbg.BgListResp
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.MergeProgress
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.sl.whale.module.produce.record.repo.KTVSongDetailApiResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordDownloadStatus
import com.sl.whale.module.produce.record.status.RecordErrorStatus
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 录制基类
 *
 */
abstract class RecordBaseViewModel : KtxContext(), VolumeChangeObserver.VolumeChangeListener {

    /**
     * Log tag passed to most LogTrack.info calls in this class; a few calls use their own tags
     * instead.
     */
    private val tag = "RecordBaseViewModel"

    //音量监听
    private val volumeObserver = VolumeChangeObserver(ContextUtil.getContext())
    /**
     * Service used only by requestSongDetail for the song detail call.
     */
    private val ktvApi = ApiServiceFactory.getInstance().create(ApiKTVService::class.java)
    /**
     * Service used only by requestBgList to fetch the background movie list.
     */
    private val publishApi = ApiServiceFactory.getInstance().create(ApiPublishService::class.java)

    /**
     * Engine behind every recording, volume, ear-monitor and merge-progress call here; its integer
     * state is compared with 5 and 4 in resumeOrStartRecording and isRecordingNow.
     */
    protected abstract val recordingStudio: CommonRecordingStudio
    /**
     * Shared parser: loadLyric fills its model from a file, and getLrcRange uses it to slice
     * lrcModel.
     */
    val lyricParser: LrcParser = LrcParser()

    /**
     * Integer state codes posted through updateRecordState; values 240, 260, 270 and 280 are
     * tested by recordingCallback, checkResourceUpdate, postMergeProgress and updateRecordState
     * itself.
     */
    val recordState = MutableLiveData<Int>() //录制状态

    val downloadStatus = MutableLiveData<RecordDownloadStatus.DownloadState>() //下载状态
    val headsetPlugged = MutableLiveData<Boolean>() //耳机
    val earEchoEnabled = MutableLiveData<Boolean>() //耳返
    val lowLatencySupported = MutableLiveData<Boolean>() //低延时
    /**
     * Set by handleSongDetail from either the cached or the network detail; loadLyric and
     * setErrorStatus attach its current value to error reports.
     */
    val songDetail = MutableLiveData<KTVSongDetailResp?>()
    /**
     * Receives engine progress only while recordState is 240 and recording has not been stopped.
     */
    val recordingStatus = MutableLiveData<CommonRecordingStudio.RecordingStatus>()
    /**
     * setVocalVolume and setAccompanyVolume change its value in place and then reassign it to
     * notify observers, so it must hold a value before either is called.
     */
    val audioEffect = MutableLiveData<AudioEffectModel>()//音效
    /**
     * Written by updatePlaybackOffset: the full playback duration, or 2000 ms less when solo is
     * set.
     */
    val playbackOffset = MutableLiveData<Long>()
    /**
     * requestBgList writes the current background movie's cover_url here when that URL is
     * non-empty.
     */
    val lyricPath = MutableLiveData<String>()
    val lrcModelLive = MutableLiveData<LrcModel>()
    val pitch = MutableLiveData<Int>()
    /**
     * Starts unfinished at progress 0; mergeProgressTask mutates and reposts this same object, so
     * its value is never null when the task reads it.
     */
    val mergeProgress = MutableLiveData<MergeProgress>().apply {
        value = MergeProgress(false, 0)
    }
    /**
     * checkResourceUpdate posts true here when a newer remote material version arrives while
     * recordState is 240.
     */
    val mergeFinished = MutableLiveData<Boolean>()

    //歌曲资源无效或已下架
    val songInvalid = MutableLiveData<Boolean>()
    val errorStatus = MutableLiveData<RecordErrorStatus>()

    //非录制中时检测到资源更新
    var hasResourceUpdate = false

    //加载中的状态切换
    val stateLayoutState = MutableLiveData<StateLayout.State>()

    /**
     * Set by subclasses; updatePlaybackOffset reads it to subtract 2000 ms from the offset.
     */
    protected var solo = false
    /**
     * Cached headset result; stays null until isHeadsetAvailable first asks DeviceInfoUtil and
     * stores the answer.
     */
    private var headphoneInserted: Boolean? = null
    /**
     * Set by onHeadsetStateChanged and reset by startRecord; while it is true and a cached headset
     * value exists, isHeadsetAvailable returns false.
     */
    private var headsetChecked = false

    /**
     * Used for the one-time device report and the debug toast in startRecord.
     */
    private val deviceDetector: AudioDeviceInfoDetector =
        AudioDeviceInfoDetector.getInstance(ContextUtil.getContext())
    /**
     * Duration returned by the engine's stopRecording; buildReportMap sends it as record_duration.
     */
    var recordDuration = 0
        private set
    //录制工程实体
    val ktvProject = KtvProject()
    /**
     * Makes onSongDetailLoaded run its setup once and, together with bkgLoaded, gates
     * startDownloadIfReady.
     */
    private var songDetailReady = false
    /**
     * Set by initBkgMovies, requestBgList, or by the cache path when offline; startDownloadIfReady
     * waits for it.
     */
    var bkgLoaded = false
    /**
     * Keeps startDownloadIfReady from posting the download-begin status more than once.
     */
    private var downloadStarted = false
    /**
     * Zero means no song id; loadSongDetailFromLocalOrNetwork then skips the local cache.
     */
    var songId = 0L
    var bkgId = 0L

    //当前录制播放位置
    var recordPosition = 0L

    /**
     * Written only by updateLyricRange; a value of 0 leaves lyricStart, lyricEnd and lyricDuration
     * unchanged.
     */
    var timingType = 0
        private set
    /**
     * Lyric cut range in the same units as the srcStart/srcEnd passed to updateLyricRange;
     * lyricDuration is always end minus start when set.
     */
    var lyricStart = 0
    var lyricEnd = 0
    var lyricDuration = 0

    //背景列表
    var bkgMovies = ArrayList<BkgMovieResp>()
    /**
     * Remote switch read once when the view model is built: 1, the default, enables auto-tune
     * setup in startRecord, and any other value disables it.
     */
    private val autoTuneEnabled = WhaleSharePreference.getInstance().getIntForWhale(
        "remote_autotune_enable", 1
    ) == 1
    /**
     * Full parsed lyric model set by loadLyric; getLrcRange slices parts of it without changing
     * it.
     */
    protected var lrcModel = LrcModel()
        private set

    //是否使用本地数据
    var useLocalData = false
    /**
     * Passed to the engine's setAccompanyPitch on each startRecord, so changes apply from the next
     * start.
     */
    var accompanyPitch = 0
    /**
     * Set by pauseRecord and cleared by startRecord; while true, recordingCallback ignores engine
     * progress.
     */
    protected var recordingStopped = false

    /**
     * Handles ACTION_HEADSET_PLUG once initHeadsetAndStorage registers it: extra state 0 means
     * disconnected, 1 means connected, and a missing extra or any other value is ignored.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    onHeadsetStateChanged(false)
                } else if (intent.getIntExtra("state", 0) == 1) {
                    onHeadsetStateChanged(true)
                }
            }
        }
    }

    /**
     * Progress callback handed to initRecordingResource in startRecord.
     */
    private val recordingCallback = object :
        CommonRecordingStudio.RecordingStatusCallback {
        override fun onRecording(status: CommonRecordingStudio.RecordingStatus) {
            //录制中不需要实时，添加要控制
            if (recordState.value == 240 && !recordingStopped) {
                // Gated by state 240 and recordingStopped, so a pause freezes recordPosition and
                // stops status posts; postValue allows the engine to call from any thread.
                recordPosition = status.playTimeMills.toLong()
                recordingStatus.postValue(status)
            }
        }
    }

    /**
     * Self-rescheduling poll: it copies the engine's merge state into the shared MergeProgress,
     * posts it, and calls postMergeProgress again until finished. postMergeProgress only schedules
     * while recordState is 260 or 270, so the loop also ends when the state moves on, and
     * onCleared removes any pending run.
     */
    private val mergeProgressTask = Runnable {
        recordingStudio.let {
            val model = mergeProgress.value!!
            model.isFinished = it.isFinishedMergeInRecording
            model.progress = it.getMergeProgressInRecording()
            mergeProgress.postValue(model)
            if (!model.isFinished) {
                postMergeProgress()
            }
        }
    }

    /**
     * Slices lrcModel through the parser; parseLrcModel calls this with recordStartTime and
     * recordEndTime as its two arguments.
     */
    fun getLrcRange(start: Int, duration: Int): LrcModel {
        return lyricParser.sliceModel(lrcModel, start, duration)
    }

    /**
     * Memo of the last slice, filled only by parseLrcModel.
     */
    private var cachedLrcModel: LrcModel? = null

    /**
     * Parses on first use only; later calls return the same slice until parseLrcModel runs again,
     * even if the subclass times change.
     */
    fun getCachedLrcModel(): LrcModel? {
        if (cachedLrcModel == null) {
            parseLrcModel()
        }
        return cachedLrcModel
    }

    fun getTotalLyricDuration(): Int {
        // Reparses (refreshing the cache) and sums every word duration of every sentence, e.g.
        // sentences with words 300+200 and 500 give 1000.
        return parseLrcModel().sentences.sumBy { it!!.words.sumBy { it!!.duration } }
    }

    fun getCurrentBkgMovie(): BkgMovieResp {
        // Picks the movie whose id equals bkgId, else the first in the list, else a new empty
        // BkgMovieResp; e.g. bkgId 0 with ids [7, 9] selects 7. The choice is also stored in
        // ktvProject.mBkgMovie.
        var movie = bkgMovies.firstOrNull { it!!.id == bkgId }
        if (movie == null && bkgMovies.size > 0) {
            movie = bkgMovies.first()
        }
        if (movie == null) {
            movie = BkgMovieResp()
        }
        ktvProject.mBkgMovie = movie
        return movie
    }

    /**
     * 使用人数上报
     */
    fun buildReportMap(): MutableMap<String, String?> {
        // LinkedHashMap keeps the report keys in insertion order; song_id falls back to the songId
        // field while ktvProject has no song detail, and sing_type is "1" only in DUET mode.
        val map = LinkedHashMap<String, String?>()
        map["refer"] = ktvProject.mRefer
        map["trace_id"] = ktvProject.mTraceId
        map["bucket"] = ktvProject.mBucket
        map["song_id"] = ktvProject.songDetail?.id?.toString() ?: "$songId"
        map["video_id"] = ktvProject.mFromVideoId
        map["sing_type"] = if (ktvProject.recordMode == RecordMode.DUET) "1" else "0"
        // With a headset available the value is the audio route label's string, otherwise the
        // string "false".
        map["is_headset"] =
            (if (isHeadsetAvailable()) DeviceInfoUtil.getAudioRouteLabel() else false).toString()
        map["record_duration"] = recordDuration.toString()
        // product_type and topic_id are added only when mFromFeedVO is present; a null fromTopicId
        // becomes an empty string.
        ktvProject.mFromFeedVO?.let {
            map["product_type"] = it.isChorus.toString()
        }

        ktvProject.mFromFeedVO?.let {
            map["topic_id"] = it.fromTopicId ?: ""
        }
        return map
    }

    fun isAutoTuneUsed(): Boolean {
        // True only when the engine both used auto-tune and reports status 0; stopRecord stores
        // this in autoTuneInfo.
        return recordingStudio.isUsedAutoTune && recordingStudio.autoTuneStatus == 0
    }

    open fun isRecordPastOffset(): Boolean {
        // True once playback is more than 1000 ms past the subclass's recordStartTime; open so
        // subclasses can redefine it.
        return recordPosition - recordStartTime > 1000
    }

    abstract val pageName: String

    abstract val playbackDuration: Long

    protected fun updatePlaybackOffset() {
        // Example: playbackDuration 180000 gives 178000 when solo and 180000 otherwise; setValue
        // means this must run on the main thread.
        val duration = playbackDuration
        playbackOffset.value = if (solo) duration - 2000 else duration
    }

    //耳返

    protected fun getEarEchoPreference(): Boolean {
        // Defaults to true when nothing is saved; setEarEchoEnabled writes the same key through
        // saveEarEchoPreference.
        return WhaleSharePreference.getInstance().getBooleanForWhale("ear_echo_enable", true)
    }

    fun clearResource() {
        ktvProject.clearResource()
    }

    /**
     * 更新歌词切割位置
     */
    fun updateLyricRange(timingType: Int, srcStart: Long, srcEnd: Long) {
        // timingType is stored on every call, but the range is replaced only when it is nonzero
        // and srcEnd exceeds srcStart: (1, 20000, 50000) gives start 20000, end 50000, duration
        // 30000, while (0, 20000, 50000) keeps the previous range.
        this.timingType = timingType
        if (timingType != 0 && srcEnd - srcStart > 0) {
            lyricStart = srcStart.toInt()
            lyricEnd = srcEnd.toInt()
            lyricDuration = lyricEnd - lyricStart
        }
    }

    fun setVolumes(accompanyVolume: Float, vocalVolume: Float) {
        // Only stores the values in ktvProject; the engine receives them at the next startRecord,
        // unlike setVocalVolume and setAccompanyVolume, which push them at once.
        ktvProject.recordDetail.mAudioEffect.accompanyVolume = accompanyVolume
        ktvProject.recordDetail.mAudioEffect.vocalVolume = vocalVolume
    }

    fun isRecordingNow(): Boolean {
        // Compares the engine state with 5, the same value resumeOrStartRecording treats as
        // resumable.
        return recordingStudio.state == 5
    }

    abstract val recordStartTime: Long
    abstract val recordEndTime: Long

    fun parseLrcModel(): LrcModel {
        // Slices the lyrics to the subclass's record window and caches the result for
        // getCachedLrcModel.
        val model = getLrcRange(recordStartTime.toInt(), recordEndTime.toInt())
        cachedLrcModel = model
        return model
    }

    /**
     * 获取歌曲详情
     */
    fun getSongDetail(isSolo: Boolean, force: Boolean? = false) {
        LogTrack.info(
            tag, "getSongDetail: isSolo"
                    + ": " + isSolo + ", force: " + force
        )
        // The local cache is tried only for solo, non-forced loads whose material allows saving;
        // any other call clears useLocalData and goes straight to the network.
        if (isSolo && force != true && needSaveSongDetailToDatabase()) {
            //检查本地是否可用
            loadSongDetailFromLocalOrNetwork()
        } else {
            useLocalData = false
            requestSongDetail()
        }
    }

    protected fun isHeadsetAvailable(): Boolean {
        // Once a value is cached it returns true only if a headset was present at the first check
        // and no plug broadcast has arrived since the last startRecord; when nothing is cached it
        // asks DeviceInfoUtil and stores the answer.
        return headphoneInserted?.let { it && !headsetChecked }
            ?: DeviceInfoUtil.isWiredOrBluetoothHeadsetOn().also {
                headphoneInserted = it
            }
    }

    fun shouldShowHeadsetTip(): Boolean {
        // Returns true at most once per 86400000 ms, and only when no wired or Bluetooth headset
        // is on; showing stores the current time, so a call 23 hours later returns false.
        var isShowUseHeadsetTip = false
        // 上次提示的时间相差超过 24小时
        val lastShowTime =
            WhaleSharePreference.getInstance().getLongForWhale("key_show_use_headset_tip_time", 0)
        val currentTime = System.currentTimeMillis()
        if (!DeviceInfoUtil.isWiredOrBluetoothHeadsetOn() && currentTime - lastShowTime >= 86400000) {
            isShowUseHeadsetTip = true

            // 记录这个时间
            WhaleSharePreference.getInstance()
                .putLongForWhale("key_show_use_headset_tip_time", currentTime)
        }
        return isShowUseHeadsetTip
    }

    @SuppressLint("CheckResult")
    private fun loadSongDetailFromLocalOrNetwork() {
        // The emitter runs on the io thread and emits only on a cache hit with a nonzero songId
        // and a material_version other than -1; on a miss it either posts Error or calls
        // requestSongDetail from that thread, and the subscriber receives nothing.
        Observable.create(ObservableOnSubscribe<KTVSongDetailResp?> {
            val songDetailResp = SongDetailLocalCache.getInstance().get(songId)
            if (songId != 0L && songDetailResp != null && songDetailResp.material_version != -1L) {
                LogTrack.info(tag, "使用本地数据")
                //有本地数据
                it.onNext(songDetailResp)
            } else {
                if (NetworkUtil2.isNoNetwork()) {
                    // postValue is required here because this runs on the io thread.
                    stateLayoutState.postValue(StateLayout.State.Error)
                    LogTrack.info(tag, "无网退出")
                } else {
                    LogTrack.info(tag, "使用网络数据")
                    requestSongDetail()
                }

            }

        }).compose(RxSchedulers.ioThenMain()).subscribe {
            if (it != null) {
                if (NetworkUtil2.isNoNetwork()) {
                    // Offline, no background list will arrive, so marking it loaded lets
                    // startDownloadIfReady proceed once the song detail is ready.
                    bkgLoaded = true
                }
                // Marks the data as cached, which lets requestSongDetail run without a network
                // check and makes onSongDetailLoaded refresh from the network when online.
                useLocalData = true
                handleSongDetail(it)
            }
        }
    }

    private fun requestSongDetail() {
        LogTrack.info(tag, "requestSongDetail: $useLocalData, songId: $songId, bkgId: $bkgId")
        // Proceeds when cached data is in use or the network is available; otherwise it only posts
        // the Error layout state.
        if (useLocalData || NetworkUtil2.isNetworkAvailable()) {

            // This rewritten URL is used only in error reports; the request itself goes through
            // ktvApi.
            val requestUrl = ApiServiceFactory.getInstance()
                .rewriteUrl("https://api.example/v1/data/song/detail?songid=$songId&bkg_id=$bkgId")
            RxApi.execute(this, ktvApi.getSongDetail(songId, bkgId, "20190726"),
                object : WhaleRxSubscriber<BaseResp<KTVSongDetailApiResp>>() {
                    override fun success(response: BaseResp<KTVSongDetailApiResp>?) {
                        super.success(response)
                        LogTrack.info("WhaleDownloadManager", "querySongDetail success")
                        // A null response is reported with an empty resource version and switches
                        // the page to Error.
                        if (response == null) {
                            reportSongDetailError(
                                songId.toString(),
                                "",
                                requestUrl,
                                WhaleSongPageMonitor.ErrorType.ErrorTypeApiInvalid,
                                response,
                                null
                            )
                            stateLayoutState.postValue(StateLayout.State.Error)
                            return
                        }
                        // Any status other than "0" counts as failure; the reported version is the
                        // string form of material_version, which reads "null" when there is no
                        // result.
                        if (response.status != "0") {
                            reportSongDetailError(
                                songId.toString(),
                                response.data?.result?.material_version.toString(),
                                requestUrl,
                                WhaleSongPageMonitor.ErrorType.ErrorTypeApiInvalid,
                                response,
                                null
                            )
                            stateLayoutState.postValue(StateLayout.State.Error)
                            return
                        }

                        // A successful response without a result returns here silently, leaving
                        // the layout state unchanged.
                        if (response.data?.result == null) return
                        // Invalid resources stop here, so neither songDetail nor the local cache
                        // is updated; valid ones are published and then compared with the cache.
                        response.data?.result?.let {

                            //资源校验
                            if (!checkResourceUrlValid(it)) {
                                return
                            }
                            //获取数据
                            handleSongDetail(it)
                            //校验资源是否更新,是否提示资源更新
                            checkResourceUpdate(it)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // When cached data is already shown, a network failure does not switch the
                        // page to Error, but it is still reported.
                        if (!useLocalData) {
                            stateLayoutState.postValue(StateLayout.State.Error)
                        }
                        reportSongDetailError(
                            songId.toString(),
                            "",
                            requestUrl,
                            WhaleSongPageMonitor.ErrorType.ErrorTypeApiInvalid,
                            null,
                            throwable
                        )
                    }
                })
        } else {
            stateLayoutState.postValue(StateLayout.State.Error)
        }
    }

    private fun handleSongDetail(resp: KTVSongDetailResp) {
        // Only publishes the detail through songDetail's setValue; ktvProject is updated
        // separately in onSongDetailLoaded.
        LogTrack.info(
            tag,
            "handleSongDetail: local: " + useLocalData
                    + ", id: " + resp.id + ", version: " + resp.material_version
                    + ", bkgId: " + resp.bkgID
        )
        //数据准备
        songDetail.value = resp
    }

    private fun checkResourceUrlValid(resp: KTVSongDetailResp): Boolean {
        // Checks run in order: missing lyric or accompaniment URL, then non-positive duration or
        // lyricEndTime, then a nonzero blocked flag. Each failure shows a toast, posts songInvalid
        // true and returns false, and only the first two are sent to the page monitor.
        val gson = Gson()
        if (resp.urlLyricTrc.isNullOrEmpty() || resp.url_raw_accompany.isNullOrEmpty()
        ) {
            LogTrack.info(
                tag,
                "checkResourceUrlValid: " + "songDetail接口返回的歌词或伴奏链接缺失"
            )
            //统计
            val monitor = WhaleSongPageMonitor.getInstance()
            val map = HashMap<String, Any>()
            map.put("songDetail", resp)
            monitor.recordSongPageError(
                map,
                WhaleSongPageMonitor.ErrorType.ErrorTypeResourceLack,
                ktvProject.recordMode.toString() + " songDetail接口返回的歌词或伴奏链接缺失"
            )
            ToastUtil.showToast(
                ContextUtil.getContext().getString(R.string.whale_song_detail_error)
            )
            songInvalid.postValue(true)
            return false
        }

        // Zero or negative duration or lyricEndTime fail here, e.g. duration 0 with lyricEndTime
        // 90000.
        if (resp.duration <= 0 || resp.lyricEndTime <= 0) {
            LogTrack.info(
                tag,
                "checkResourceUrlValid: " + "songDetail接口返回字段duration或lyricEndTime错误，如返回0"
            )
            val monitor = WhaleSongPageMonitor.getInstance()
            val map = HashMap<String, Any?>()
            map.put("songDetail", resp)
            monitor.recordSongPageError(
                map,
                WhaleSongPageMonitor.ErrorType.ErrorTypeZeroDuration,
                ktvProject.recordMode.toString() + " songDetail接口返回字段duration或lyricEndTime错误，如返回0"
            )
            ToastUtil.showToast(
                ContextUtil.getContext().getString(R.string.whale_song_detail_error)
            )
            songInvalid.postValue(true)
            return false
        }

        // Any nonzero blocked value marks the song unavailable; its local files and cache entry
        // are removed before songInvalid is posted.
        if (resp.blocked != 0) {
            LogTrack.info(tag, "checkResourceUrlValid: " + "歌曲已下架")
            ToastUtil.showToast(
                ContextUtil.getContext().getString(R.string.whale_song_blocked)
            )
            deleteSongResource()
            songInvalid.postValue(true)
            return false
        }
        return true
    }

    /**
     * 歌曲详情加载成功后
     */
    fun onSongDetailLoaded(result: KTVSongDetailResp) {
        LogTrack.info(
            tag,
            "querySongDetailSuccess: useLocal: " + useLocalData +
                    ", isSongDetailInitialized: " + songDetailReady
        )
        // Runs once: any later call, such as one with the refreshed network detail, returns here,
        // so ktvProject.songDetail keeps the first result.
        if (songDetailReady) {
            return
        }

        songDetailReady = true
        ktvProject.songDetail = result
        // Hot-fragment handling and the playback offset are applied before the download check so
        // subclasses see them first.
        onHasHotFragment(result.hasHotFragment())
        updatePlaybackOffset()
        //下载歌曲
        startDownloadIfReady()

        // With cached data and a network, a fresh request runs while the download proceeds; its
        // result goes through checkResourceUpdate.
        if (useLocalData && NetworkUtil2.isNetworkAvailable()) {

            // 如果弱网获取本地数据，边下载伴奏边请求网络数据

            requestSongDetail()
        }
    }

    /**
     * 设置是否含有高潮标记
     * @param hasHotFragment
     */
    protected abstract fun onHasHotFragment(hasHotFragment: Boolean)

    /**
     * 删除本地存储的歌词，伴奏文件
     *
     * @param materialId 对唱素材id，为空时不删除对唱文件
     */
    fun deleteSongResource(materialId: String? = null) {
        //删伴奏
        val songId = songId.toString()
        // The local songId string shadows the Long property for the file managers, while the cache
        // removal below uses this.songId.
        LogTrack.info(tag, "deleteSongResource: $songId, materialId: $materialId")
        SongFileManager.getInstance().deleteFile(songId, WhaleFileType.SONG_TYPE_ORIGIN)
        SongFileManager.getInstance().deleteFile(songId, WhaleFileType.SONG_TYPE_ACCOMPANY)
        //删歌词
        LyricFileManager.getInstance().deleteFile(songId, WhaleFileType.FILE_TYPE_LRC)
        //删除对唱文件
        materialId?.let {
            // Duet files are removed in both MP3 and WAV form only when a materialId is given.
            WhaleDuetFileManager.instance.deleteFile(it, WhaleFileType.FILE_TYPE_MP3)
            WhaleDuetFileManager.instance.deleteFile(it, WhaleFileType.FILE_TYPE_WAV)
        }
        // Dropping the cache entry makes the next solo load fall back to the network.
        SongDetailLocalCache.getInstance().remove(this.songId)
    }

    /**
     * 检查资源更新
     */
    @SuppressLint("CheckResult")
    private fun checkResourceUpdate(remoteDetail: KTVSongDetailResp) {
        // On the io thread this emits the cached detail when present; with no cache it saves the
        // remote detail directly and emits nothing.
        Observable.create(ObservableOnSubscribe<KTVSongDetailResp> {
            val localDetail = SongDetailLocalCache.getInstance().get(songId)
            if (localDetail != null) {
                it.onNext(localDetail)
            } else {
                //本地缓存为空，则保存数据
                saveSongDetailToDb(remoteDetail)
            }
        }).compose(RxSchedulers.ioThenMain()).subscribe {
            // A newer remote version over a valid local one (>= 0), e.g. local 3 and remote 5, is
            // not saved: it sets hasResourceUpdate unless recordState is 240, where mergeFinished
            // is posted instead. In any other case, e.g. local -1, the remote detail overwrites
            // the cache.
            if (it.material_version >= 0 && remoteDetail.material_version > it.material_version) {
                //弹窗提示资源更新
                LogTrack.info(tag, "弹窗提示资源更新")
                if (recordState.value != 240) {
                    hasResourceUpdate = true
                } else {
                    mergeFinished.postValue(true)
                }
            } else {
                saveSongDetailToDb(remoteDetail)
            }
        }

    }

    //歌曲详情接口错误埋点
    fun reportSongDetailError(
        songID: String,
        resourceVersion: String,
        errUrl: String?,
        errCode: WhaleSongPageMonitor.ErrorType,
        resp: BaseResp<out KTVSongDetailApiResp?>?,
        throwable: Throwable?
    ) {
        // One builder with HTML escaping off serializes both the response and the full map; the
        // JSON is only logged, while the monitor receives the raw map.
        val builder = GsonBuilder()
        builder.disableHtmlEscaping()
        val map = LinkedHashMap<String, Any?>()
        map.put("songID", songID)
        map.put("resourceVersion", resourceVersion)
        map.put("errUrl", errUrl)
        map.put("errCode", errCode)
        map.put("resp", builder.create().toJson(resp))
        map.put("throwable", throwable)

        val json = builder.create().toJson(map)
        WhaleSongPageMonitor.getInstance().recordSongPageError(map, errCode, "网络接口错误")
        LogTrack.info("BaseViewMonitor", "querySongDetailMonitor $json")
    }

    private fun startDownloadIfReady() {
        // Needs both flags, so whichever of the song detail and the background list finishes
        // second starts the download; downloadStarted makes this one-shot, and the chosen
        // background id is written into the song detail first.
        if (bkgLoaded && songDetailReady) {
            if (!downloadStarted) {
                downloadStarted = true
                ktvProject.songDetail?.bkgID = getCurrentBkgMovie().id
                stateLayoutState.postValue(StateLayout.State.INIT)
                updateDownloadStatus(RecordDownloadStatus.downloadBegin)
            }
        }
    }

    @Synchronized
    fun updateRecordState(state: Int) {
        // 状态 260 与 280 互不覆盖
        if (state == 280 && recordState.value == 260) {
            return
        }
        if (state == 260 && recordState.value == 280) {
            return
        }
        recordState.postValue(state)
    }

    fun updateDownloadStatus(status: RecordDownloadStatus.DownloadState) {
        // postValue makes this callable from any thread; observers may only see the last of
        // several quick updates.
        downloadStatus.postValue(status)
    }

    fun setVocalVolume(volume: Float) {
        // Saves the value, pushes it to the engine, then reassigns audioEffect so observers see
        // the in-place change; setValue needs the main thread.
        ktvProject.recordDetail.mAudioEffect.vocalVolume = volume
        recordingStudio.setEarphoneVolume(ktvProject.recordDetail.mAudioEffect.vocalVolume)
        audioEffect.value!!.vocalVolume = volume
        audioEffect.value = audioEffect.value
    }

    fun setAccompanyVolume(volume: Float) {
        // The second engine argument is fixed at 1.0f here and in startRecord.
        ktvProject.recordDetail.mAudioEffect.accompanyVolume = volume
        recordingStudio.setAccompanyVolume(
            ktvProject.recordDetail.mAudioEffect.accompanyVolume, 1.0f
        )
        audioEffect.value!!.accompanyVolume = volume
        audioEffect.value = audioEffect.value
    }

    open fun resumeOrStartRecording() {
        // Engine state 5 resumes with a seek back, state 4 does nothing, and any other state
        // starts a new recording.
        if (recordingStudio.state == 5) {
            seekBackAndResume()
        } else if (recordingStudio.state != 4) {
            startRecord()
        }
    }

    /**
     * Hook that startRecord calls only after startRecording returns without an exception.
     */
    protected open fun onRecordStarted() {
    }

    protected open fun seekBackAndResume() {
        // Resumes from 4000 ms earlier; subclasses can override this.
        recordingStudio.resumeFromBackwardTime(4000L)
    }

    @CallSuper
    open fun loadLyric(lyricPath: String, recordDuration: Int) {
        // The path is stored before parsing, so it stays in ktvProject even when parsing fails.
        ktvProject.recordDetail.mPaths.lyricPath = lyricPath
        //加载歌词
        if (lyricParser.parseFile(lyricPath, recordDuration)) {
            // On success both the lrcModel field and lrcModelLive receive the parser's model;
            // setValue means this must run on the main thread.
            var model = lyricParser.model
            lrcModel = model
            lrcModelLive.value = lyricParser.model
        } else {
            // On failure the report holds the parser's code and message, the song detail, the
            // user, and the file's existence and length, and then the file is deleted.
            val map = HashMap<String, Any?>()
            map.put("LrcParseResultCode", lyricParser.errorCode)
            map.put("ParseResultMessage", lyricParser.message)
            map.put("songDetail", songDetail.value)
            map.put("LoginUserId", UserManager.getInstance().userId)
            map.put("LoginUserName", UserManager.getInstance().userName)
            //文件异常时的信息
            map.put("FileExists", File(lyricPath).exists())
            map.put("FileLength", FileUtil.getFileLength(File(lyricPath)))
            // Uses the parser's message when it is non-empty, otherwise a fixed fallback text.
            WhaleSongPageMonitor.getInstance().recordSongPageError(
                map, WhaleSongPageMonitor.ErrorType.ErrorTypeLyricAnalysis,
                if (lyricParser.message.length > 0) lyricParser.message
                else "歌词文件解析错误"
            )
            val file = File(lyricPath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    protected fun startRecord() {
        // Order: reset flags, build temp paths (which also clears resources), report the device
        // once, set the listener, check paths, init the engine, set up optional auto-tune, apply
        // pitch, volumes and ear monitoring, start, then set mic volume and call the hook.
        recordingStopped = false
        TimeTracker.start()
        prepareRecordPaths()
        reportAudioDeviceInfo()
        headsetChecked = false
        UtTrackHelper.commitEvent(pageName, "设备是否支持厂商耳返", buildDeviceReportParams())
        recordingStudio.setRecordingListener(object : CommonRecordingStudio.RecordingListener {
            override fun onCompletion() {
                LogTrack.info(tag, "onCompletion")
                // Completion moves the record state to 260 through the guarded updater.
                updateRecordState(260)
            }

            override fun onError(errorCode: Int) {
                // Error -4 deletes the song's local files and cache entry and clears project
                // resources before the error is published.
                if (errorCode == -4) {
                    deleteSongResource()
                    clearResource()
                }
                setErrorStatus(RecordErrorStatus(errorCode, ""))
                LogTrack.info(tag, "onError, errorCode : $errorCode")
            }
        })
        try {
            // A path failure is published as -1001 and returns before the engine is initialised;
            // engine exceptions become -1002 in the catch below.
            if (!checkAudioPaths()) {
                LogTrack.info(tag, "check audio file path invalid")
                setErrorStatus(RecordErrorStatus(-1001, "check audio file path invalid"))
                return
            }
            recordingStudio.initRecordingResource(
                ContextUtil.getContext(), ktvProject.recordDetail.mPaths.accompanyPath,
                ktvProject.recordDetail.mPaths.originPath, ktvProject.recordDetail.mPaths.accompanyPcmPath,
                ktvProject.recordDetail.mPaths.vocalPcmPath, ktvProject.recordDetail.mPaths.vocalEncodePath,
                recordingCallback, recordStartTime, playbackDuration
            )

            // 获取耳机信息
            val headsetOn = DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()
            ktvProject.autoTuneInfo.isHeadsetOn = headsetOn
            // Auto-tune is set up only when the remote switch is on, a headset is on, the mode is
            // SOLO, and asrModelDir is non-empty.
            if (autoTuneEnabled && headsetOn && ktvProject.recordMode === RecordMode.SOLO) {
                if (ktvProject.recordDetail.mPaths.asrModelDir.length > 0) {
                    recordingStudio.initAutoTuneResource(
                        ktvProject.recordDetail.mPaths.asrModelDir, ktvProject.recordDetail.mPaths.asrDir,
                        ktvProject.recordDetail.mPaths.midiPath, ktvProject.recordDetail.mPaths.asrModelTemp
                    )
                }
            }
            ktvProject.recordDetail.mRecorderSampleRate = recordingStudio.recorderSampleRate
            // Resets the position so recordingCallback starts counting from zero for this take.
            recordPosition = 0L
            recordingStudio.setAccompanyPitch(accompanyPitch)
            recordingStudio.setEarphoneVolume(ktvProject.recordDetail.mAudioEffect.vocalVolume)
            recordingStudio.setAccompanyVolume(
                ktvProject.recordDetail.mAudioEffect.accompanyVolume, 1.0f
            )
            // Ear monitoring starts on only when both headsetPlugged and earEchoEnabled hold true.
            recordingStudio.enableInEarMonitoring(isEarEchoActive())
            recordingStudio.startRecording()
            recordingStudio.setKTVMicVolParam(volumeObserver.volume)
            onRecordStarted()
        } catch (e: RecordingStudioException) {
            val exception = e.message ?: ""
            LogTrack.info(tag, "initRecordingResource exception: $exception")
            setErrorStatus(RecordErrorStatus(-1002, exception))
            e.printStackTrace()
        }
        // Also runs after the early path-failure return is skipped by exceptions, logging the time
        // spent in any case but the -1001 return.
        TimeTracker.logElapsed("startRecord")
        // Debug builds show a long toast with the capture mode, vendor support, ear-echo setting,
        // server mode and audio features.
        if (DebugUtil.isDebug()) {
            //这个是Debug
            var info = "采集模式 : " + recordingStudio.actualRecordingImplType.getName()
            info += ("\n厂商支持 : " + deviceDetector.supportKaraokeEffect())
            val earEcho = WhaleSharePreference.getInstance().getIntForWhale("ear_echo_status_setting", -1)
            info += ("\n耳返设置 : $earEcho")
            var developerChoice = WhaleSharePreference.getInstance().getIntForWhale(
                "recording_mode_remote",
                RecordingImplType.AUTO.value
            )
            val developerChoiceEnum = RecordingImplType.values()[developerChoice]
            info += ("\n服务端配置 : $developerChoiceEnum")
            info += ("\n音频低延迟特性 :" + deviceDetector.hasAudioLowLatencyFeature())
            info += ("\n音频专业特性 : " + deviceDetector.hasAudioProFeature())
            Toast.makeText(ContextUtil.getContext(), info, Toast.LENGTH_LONG).show()
        }
    }

    fun setErrorStatus(error: RecordErrorStatus) {
        // setValue requires the main thread; the error is also serialized to JSON and sent to the
        // full-link monitor and as a tracking event.
        errorStatus.value = error
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val map = HashMap<String, Any?>()
        map.put("info", gson.toJson(error))
        map.put("songDetail", songDetail.value)
        WhaleFullLinkMonitor.getInstance()
            .reportError(
                BaseMonitor.format(map),
                WhaleFullLinkMonitor.FullLinkErrorType.ErrorTypeRecordError,
                ktvProject.recordMode.toString()
            )
        UtTrackHelper.sendEvent("19999", "录制页", "", map, "")
    }

    // 检查录制所需的音频路径是否有效
    private fun checkAudioPaths(): Boolean {
        // Builds a bit mask: 0x01 when the accompaniment file is absent on disk, and 0x02, 0x04,
        // 0x08 when the accompaniment PCM, vocal PCM or encoded vocal path is empty; any set bit
        // fails. Only the accompaniment is checked on disk, the rest just for non-empty strings.
        var missFiles = 0
        if (!FileUtil.isFileExists(ktvProject.recordDetail.mPaths.accompanyPath)) {
            missFiles = missFiles or 0x01
        }
        if (ktvProject.recordDetail.mPaths.accompanyPcmPath.length == 0) {
            missFiles = missFiles or 0x02
        }
        if (ktvProject.recordDetail.mPaths.vocalPcmPath.length == 0) {
            missFiles = missFiles or 0x04
        }
        if (ktvProject.recordDetail.mPaths.vocalEncodePath.length == 0) {
            missFiles = missFiles or 0x08
        }
        if (missFiles != 0) {
            return false
        }
        return true
    }

    private fun prepareRecordPaths() {
        // All recording outputs come from the temp file manager; the merged file is MP4 when
        // uploadWorkTypeVideo accepts the background movie path and MP3 otherwise, and
        // clearResource runs last.
        ktvProject.recordDetail.mPaths.accompanyPcmPath = WhaleTempFileManager.instance
            .getFilePath("accompany", WhaleFileType.FILE_TYPE_PCM)
        ktvProject.recordDetail.mPaths.vocalPcmPath = WhaleTempFileManager.instance
            .getFilePath("vocal", WhaleFileType.FILE_TYPE_PCM)
        ktvProject.recordDetail.mPaths.autoTuneOnePcmPath = WhaleTempFileManager.instance
            .getFilePath("repair-vocal", WhaleFileType.FILE_TYPE_PCM)
        ktvProject.recordDetail.mPaths.vocalEncodePath = WhaleTempFileManager.instance
            .getFilePath("vocal", WhaleFileType.FILE_TYPE_AAC)
        val workTypeVideo = ktvProject.recordDetail.uploadWorkTypeVideo(
            ktvProject.recordDetail.mPaths.bkgMoviePath
        )
        ktvProject.recordDetail.mPaths.mergedFilePath =
            if (workTypeVideo) WhaleTempFileManager.instance
                .getFilePath("final", WhaleFileType.FILE_TYPE_MP4) else
                WhaleTempFileManager.instance
                    .getFilePath("final", WhaleFileType.FILE_TYPE_MP3)
        ktvProject.vocalWavePath = WhaleTempFileManager.instance
            .getFilePath("final", WhaleFileType.FILE_TYPE_VOCAL_WAVE)
        clearResource()
    }

    // 音频设备信息只上报一次
    private fun reportAudioDeviceInfo() {
        // The companion flag is shared by all instances, so only the first recording start in the
        // process sends this event.
        if (!audioDeviceInfoReported) {
            val map = HashMap<String, Any>()
            map["recording_impl_type"] = recordingStudio.actualRecordingImplType
            map["low_latency_feature"] = deviceDetector.hasAudioLowLatencyFeature()
            map["pro_feature"] = deviceDetector.hasAudioProFeature()
            map["default_sample_rate"] = deviceDetector.audioManagerOutputSampleRate
            map["default_frames_per_burst"] = deviceDetector.audioManagerOutputFramesPerBuffer
            map["support_karaoke_effect"] = deviceDetector.supportKaraokeEffect()
            UtTrackHelper.sendEvent("19999", "录制页", "", map, "audio_device_info")
            audioDeviceInfoReported = true
        }
    }

    private fun onHeadsetStateChanged(connected: Boolean) {
        if (DebugUtil.isDebug()) {
            // Debug builds also toast the new headset state.
            ToastUtil.showToast("DEBUG:headset connected is $connected")
        }
        //1.记录状态；2.应用状态到引擎
        headsetPlugged.value = connected
        // Marks a plug change so isHeadsetAvailable stops trusting its cached value until the next
        // startRecord; setValue requires the main thread.
        headsetChecked = true
        applyHeadsetState(connected)
    }

    /**
     * Connected: the low-latency flag comes from the engine and ear monitoring follows
     * earEchoEnabled, which must hold a value. Disconnected: both are forced off.
     */
    private fun applyHeadsetState(connected: Boolean) {
        TimeTracker.start()
        if (connected) {
            lowLatencySupported.value = recordingStudio.isLowLatencySupported
            if (earEchoEnabled.value!!) {
                recordingStudio.enableInEarMonitoring(true)
            } else {
                recordingStudio.enableInEarMonitoring(false)
            }
        } else {
            //取消耳机
            lowLatencySupported.value = false
            recordingStudio.enableInEarMonitoring(false)
        }
        TimeTracker.logElapsed("dispatchHeadsetConnectedChangeToEngine")
    }

    protected fun isEarEchoActive(): Boolean {
        // Null LiveData values count as false, so this is false until both fields are set true.
        return (headsetPlugged.value == true) && (earEchoEnabled.value == true)
    }

    fun setEarEchoEnabled(enabled: Boolean) {
        // Updates the UI state, the engine and the saved preference together, whether or not a
        // headset is plugged.
        earEchoEnabled.value = enabled
        recordingStudio.enableInEarMonitoring(enabled)
        saveEarEchoPreference(enabled)
    }

    private fun saveEarEchoPreference(enabled: Boolean) {
        WhaleSharePreference.getInstance().putBooleanForWhale("ear_echo_enable", enabled)
    }

    fun isDeviceSupportKaraoke(): Boolean {
        // Passes through to the engine; buildDeviceReportParams sends it with every recording
        // start event.
        return recordingStudio.isDeviceSupportKaraoke()
    }

    // 设备耳返支持情况上报参数
    private fun buildDeviceReportParams(): HashMap<String, Any?> {
        // Adds user_id and the karaoke support flag, then merges every entry of buildReportMap.
        val params = HashMap<String, Any?>()
        params["user_id"] = UserManager.getInstance().userId
        params["is_device_support_karaoke"] = isDeviceSupportKaraoke()
        val map = buildReportMap()
        params.putAll(map)
        return params
    }

    @CallSuper
    open fun pauseRecord() {
        // The flag is set before pausing so recordingCallback stops posting progress right away.
        recordingStopped = true
        recordingStudio.pauseRecording()
    }

    @CallSuper
    override fun onCleared() {
        // initHeadsetAndStorage must have run first, because unregisterReceiver throws for a
        // receiver that was never registered; pending merge polls are also removed here.
        super.onCleared()
        ContextUtil.getContext().unregisterReceiver(headsetReceiver)
        volumeObserver.stop()
        getMainHandler().removeCallbacks(mergeProgressTask)
    }

    @CallSuper
    open fun stopRecord(takePhoto: Boolean = false) {
        TimeTracker.start()
        // Stores the engine's returned duration for the report, then derives gain, wave data and
        // auto-tune info from the stopped engine.
        recordDuration = recordingStudio.stopRecording(takePhoto)
        TimeTracker.logElapsed("stopRecord")
        ktvProject.recordDetail.mAudioEffect.vocalGain = recordingStudio.vocalGain.toFloat()
        LogTrack.debug("stopRecord vocalGain : " + ktvProject.recordDetail.mAudioEffect.vocalGain)
        // 调整人声增益并限制在 0.5 ~ 12 之间
        if (ktvProject.recordDetail.mAudioEffect.vocalGain < 1.0f) {
            // Gain below 1 moves halfway toward 1 and gain above 4 is stretched by 1.5, then the
            // clamp runs: 0.2 becomes 0.6, 0 becomes 0.5, 6 becomes 7, and 10 becomes 13 and is
            // then clamped to 12.
            ktvProject.recordDetail.mAudioEffect.vocalGain =
                1.0f + (ktvProject.recordDetail.mAudioEffect.vocalGain - 1.0f) * 0.5f
        } else if (ktvProject.recordDetail.mAudioEffect.vocalGain > 4.0f) {
            ktvProject.recordDetail.mAudioEffect.vocalGain =
                4.0f + (ktvProject.recordDetail.mAudioEffect.vocalGain - 4.0f) * 1.5f
        }
        // Final clamp to the 0.5 to 12 range after the piecewise adjustment.
        if (ktvProject.recordDetail.mAudioEffect.vocalGain < 0.5f) {
            ktvProject.recordDetail.mAudioEffect.vocalGain = 0.5f
        } else if (ktvProject.recordDetail.mAudioEffect.vocalGain > 12.0f) {
            ktvProject.recordDetail.mAudioEffect.vocalGain = 12.0f
        }
        // The vocal wave is written before the remaining stats are copied from the engine.
        saveVocalWave()
        // ktvProject.vocalGain keeps the raw engine gain, not the adjusted value stored in the
        // audio effect.
        ktvProject.vocalGain = recordingStudio.vocalGain.toFloat()
        ktvProject.vocalStatsDB = recordingStudio.vocalStatsDB
        ktvProject.vocalActiveDuration = recordingStudio.vocalActiveDuration
        ktvProject.recordDetail.mAudioEffect.vocalOffset = recordingStudio.vocalOffset.toLong()
        ktvProject.autoTuneInfo.errorCode = recordingStudio.autoTuneStatus.toLong()
        ktvProject.autoTuneInfo.autoTuneOffset = recordingStudio.vocalOffset.toLong()
        ktvProject.autoTuneInfo.mUsedAutoTuneSuccess = isAutoTuneUsed()
        // The offset flag is set true on every stop, whatever the auto-tune status.
        ktvProject.autoTuneInfo.mUsedAutoTuneOffset = true
        LogTrack.info("AutoTune", "autoTuneVocalOffset: " + ktvProject.recordDetail.mAudioEffect.vocalOffset)
    }

    @CallSuper
    open fun resumeKtvService() {
        // Subclasses overriding this must call super so the engine's KTV service resumes.
        recordingStudio.resumeKTVService()
    }

    private fun saveVocalWave() {
        // The old wave path is cleared first, so a null wave from the engine leaves no path;
        // otherwise the floats are copied into a list and written to the same final wave path that
        // prepareRecordPaths builds.
        ktvProject.clearVocalWavePath()
        val waveData = recordingStudio.vocalWaveData
        if (waveData != null) {
            val samples = ArrayList<Float>()
            for (volume in waveData) {
                samples.add(volume)
            }
            ktvProject.writeVocalWaveSamplesIntoPath(
                WhaleTempFileManager.instance.getFilePath(
                    "final", WhaleFileType.FILE_TYPE_VOCAL_WAVE
                ), samples
            )
        }
    }

    fun postMergeProgress() {
        // Schedules one poll 50 ms later, but only while recordState is 260 or 270;
        // mergeProgressTask keeps calling this until the merge finishes.
        if (recordState.value == 260 ||
            recordState.value == 270
        ) {
            getMainHandler().postDelayed(mergeProgressTask, 50)
        }
    }

    fun initBkgMovies(resp: WhaleSearchSongResp?) {
        // A non-empty list from the search response is used directly; a null or empty response
        // falls back to fetching the list.
        if (resp != null && resp.bkg_movie.size > 0) {
            bkgMovies = resp.bkg_movie
            bkgLoaded = true
            startDownloadIfReady()
        } else {
            requestBgList()
        }
    }

    private fun requestBgList() {
        // A null response changes nothing, so bkgLoaded stays false and the download waits. A
        // non-null response must carry data; when it has no movies the old list is kept, and
        // getCurrentBkgMovie may fall back to an empty movie.
        RxApi.execute(this, publishApi.getBgList(songId, bkgId),
            object : WhaleRxSubscriber<BaseResp<BgListResp>?>() {
                override fun success(response: BaseResp<BgListResp>?) {
                    super.success(response)
                    if (response != null) {
                        response.data!!.result?.bkg_movie?.let {
                            bkgMovies = it
                        }
                        bkgLoaded = true
                        if (getCurrentBkgMovie().cover_url.length > 0) {
                            lyricPath.value = getCurrentBkgMovie().cover_url
                        }
                        startDownloadIfReady()
                    }
                }
            })
    }

    private fun saveSongDetailToDb(resp: KTVSongDetailResp) {
        // Saves the detail to the local cache only when the material allows it.
        if (needSaveSongDetailToDatabase()) {
            LogTrack.info(tag, "saveSongDetailToDataBase: " + GsonHelper.toJson2(resp))
            SongDetailLocalCache.getInstance().save(resp)
        }
    }

    private fun needSaveSongDetailToDatabase(): Boolean {
        // Returns false only for new-year sing material; any other project, including one with no
        // material, allows saving.
        var needSave = true
        val singMaterial: RecordMaterial? = ktvProject.mSingMaterial
        if (singMaterial != null && singMaterial.isNewYear()) {
            needSave = false
        }
        LogTrack.info(tag, "needSaveSongDetailToDatabase: $needSave")
        return needSave
    }

    override fun onVolumeChanged(currentVolume: Int) {
        // Ignores currentVolume and pushes the observer's current volume to the engine.
        recordingStudio.setKTVMicVolParam(volumeObserver.volume)
    }

    /**
     * Empty hook for subclasses.
     */
    open fun onEarMonitorChanged(earphoneOn: Boolean) {

    }

    fun initHeadsetAndStorage() {
        // Must run before onCleared: it registers the headset receiver and volume listener that
        // onCleared removes, and on low storage posts error -1000 with a localized message.
        ContextUtil.getContext().registerReceiver(
            headsetReceiver,
            IntentFilter(Intent.ACTION_HEADSET_PLUG)
        )
        //耳机声音调节处理,此处需要处理耳机的音量调节
        volumeObserver.addListener(this)
        volumeObserver.start()
        if (CacheDirUtils.isLowStorage(ContextUtil.getContext())) {
            val errorStatus = RecordErrorStatus(
                -1000,
                "freeStorageLess150M",
                ContextUtil.getContext()
                    .getString(R.string.whale_free_storage_less)
            )
            this.errorStatus.postValue(errorStatus)
            LogTrack.info("freeSize", "freeStorageLess150M")
        }
    }

    companion object {
        /** The audio device info is reported once per process. */
        var audioDeviceInfoReported = false
    }
}
