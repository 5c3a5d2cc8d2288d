/*
 * Checks and fetches the local files a recording page needs for one song: lyrics, accompaniment,
 * original vocal, duet material, MIDI JSON, ASR graph, rhythm file and background video. It
 * publishes each ready file path through its own LiveData. loadSong or downloadMissing first probe
 * the cache: every file found non-empty is published at once, and every missing one is downloaded
 * by its own WhaleDownloadManager, whose listener publishes the path on success. Each resource
 * owns a progress field, and updateProgress sums them into a WhaleProgressManager whose onComplete
 * callback calls reportLoadComplete, which posts status 3 once. Failed downloads of lyrics,
 * accompaniment, original, duet material or background video post status 4, and every failure
 * sends a report built from the shared reportParams and songDownTimes maps.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.google.gson.Gson
import com.sl.whale.audioengine.recording.duet.DuetOfflineProcessor
import com.sl.whale.common.util.ExecutorHolder
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ZipUtils
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.AsrGraphFileManager
import com.sl.whale.manager.file.BaseWhaleFileManager
import com.sl.whale.manager.file.DirectoryFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.MaterialFileManager
import com.sl.whale.manager.file.MidiJsonFileManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.RhythmFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleBkgMovieFileManager
import com.sl.whale.manager.file.WhaleDirectoryType
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.publish.pickbg.BgDownloadManager
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.data.MaterialDetailV1
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordLoadingProgress
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.flow.async.AsyncExecutor
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

/**
 * Extends KtxContext and overrides onCleared to stop downloads. The state below belongs to one
 * instance, and the reported flag is never reset, so completion is announced once per instance.
 */
class RecordResourceLoadViewModel : KtxContext() {
    /**
     * Each progress field holds one resource's share of the overall bar, in points. It grows to
     * ratio * 100, where the ratio comes from the matching RecordLoadingProgress entry, and
     * updateProgress adds them all up; for example, a ratio of 0.2 makes the field end at 20.
     */
    private var lrcProgress = 0f
    private var accompanyProgress = 0f
    private var duetMaterialProgress = 0f
    private var originProgress = 0f
    private var materialProcessProgress = 0f
    private var midiProgress = 0f
    private var asrProgress = 0f
    private var syncBgProgress = 0f
    private var syncRhythmProgress = 0f
    /**
     * Set by the first reportLoadComplete call and not cleared here, so the completion report and
     * status 3 are sent at most once per instance.
     */
    private var reported = false
    /**
     * Passed to DuetOfflineProcessor.init and logged in convertMp3ToWav.
     */
    private var patchEmptyDuration = 0f
    private var patchDuration = 0f
    /**
     * Filled by setLoadTimes; pageStartTime is sent with the download-time report in
     * reportLoadComplete.
     */
    private var pageStartTime = 0L
    private var pageEndTime = 0L
    /**
     * Stamped only when downloadMissing decides something must be fetched; while it is 0,
     * reportLoadComplete reports a load time of 0.
     */
    private var loadStartTime = 0L

    /**
     * Handles of running downloads, kept so a repeated request can cancel the earlier one and
     * cancelDownloads can stop them; each is nulled after cancelling.
     */
    private var lrcDownloadTask: DownloadTask? = null
    private var accompanyDownloadTask: DownloadTask? = null
    private var originDownloadTask: DownloadTask? = null
    private var materialDownloadTask: DownloadTask? = null
    private var bkgMovieDownloadTask: DownloadTask? = null
    private var videoDownloadTask: DownloadTask? = null
    private var midiDownloadTask: DownloadTask? = null
    private var asrDownloadTask: DownloadTask? = null
    private var rhythmDownloadTask: DownloadTask? = null

    private val TAG = "RecordResourceLoadViewModel"
    /**
     * Chooses whether the original vocal is fetched (SOLO only) and whether duet material ids pass
     * filterDuetPath (DUET only).
     */
    private var recordMode: RecordMode = RecordMode.SOLO

    /**
     * Values posted here: 2 when lyrics are ready, 3 when loading completes, 4 when there is no
     * network or a required download fails.
     */
    val statusLiveData = MutableLiveData<Int>()         // update status
    /**
     * Overall progress as the integer handed to progressCallback.onProgress.
     */
    val progressLiveData = MutableLiveData<Int>()
    val rhythmPathLiveData = MutableLiveData<String>()
    val midiPathLiveData = MutableLiveData<String>()
    val asrPathLiveData = MutableLiveData<String>()
    /**
     * Folder into which the ASR graph archive is unpacked: the archive path plus "_dir".
     */
    val asrDirPathLiveData = MutableLiveData<String>()
    val lrcPathLiveData = MutableLiveData<String>()
    val videoPathLiveData = MutableLiveData<String>()
    val originPathLiveData = MutableLiveData<String>()
    val accompanyPathLiveData = MutableLiveData<String>()
    /**
     * Path of the duet material WAV that is converted from the downloaded MP3.
     */
    val wavPathLiveData = MutableLiveData<String>()
    /**
     * Posted by convertMp3ToWav as the negation of the processor's result, so true means process()
     * returned false.
     */
    val processingLiveData = MutableLiveData<Boolean>()

    /**
     * Timestamp taken at construction and used as the session id in every error and completion
     * report from this instance.
     */
    private val sessionId = System.currentTimeMillis()
    /**
     * Collects context for error reports: song and material JSON from downloadMissing, the
     * background movie from loadBkgMovie, and the session, mode, result and kbps set by each
     * reportError.
     */
    private val reportParams = linkedMapOf<String, Any?>()
    /**
     * Filled by recordStep and keyed by step type. Insertion order keeps the order in which steps
     * first started, and a repeated step replaces its request.
     */
    private val songDownTimes = linkedMapOf<String, DownloadRequest>()

    /**
     * One download manager per cache directory, each rooted at its file manager's directory.
     * getLocalPath turns a file name into a full path through one of these, so original-vocal
     * files go through the accompaniment manager and the song directory.
     */
    private val videoDownloadManager = WhaleDownloadManager(MaterialFileManager.getInstance().getDirectoryFile())
    private val bkgMovieDownloadManager = BgDownloadManager(WhaleBkgMovieFileManager.instance.getDirectoryFile())
    private val accompanyDownloadManager = WhaleDownloadManager(SongFileManager.getInstance().getDirectoryFile())
    private val lrcDownloadManager = WhaleDownloadManager(LyricFileManager.getInstance().getDirectoryFile())
    private val wavDownloadManager = WhaleDownloadManager(WhaleDuetFileManager.instance.getDirectoryFile())
    private val midiDownloadManager = WhaleDownloadManager(MidiJsonFileManager.getInstance().getDirectoryFile())
    private val asrDownloadManager = WhaleDownloadManager(AsrGraphFileManager.instance.getDirectoryFile())
    private val rhythmDownloadManager = WhaleDownloadManager(RhythmFileManager.getInstance().getDirectoryFile())
    /**
     * Connects WhaleProgressManager to the UI. Progress goes out through postValue, which may be
     * called from background threads, and completion ends in reportLoadComplete.
     */
    private val progressCallback = object : WhaleProgressManager.IProgressCallback {
        override fun onProgress(progress: Int) {
            progressLiveData.postValue(progress)
        }

        override fun onComplete() {
            reportLoadComplete()
        }

    }

    /**
     * Declared after progressCallback because Kotlin runs property initializers in order; placed
     * earlier, it would receive a null callback.
     */
    private val progressManager = WhaleProgressManager(progressCallback)


    // data load
    fun loadSong(resp: KTVSongDetailResp) {
        // Entry point when only the song detail is known. MIDI, ASR and rhythm count only if the
        // response names them, and rhythm only when syncRhythmAvailable is 1. If checkLocalFiles
        // finds a gap, downloadMissing runs with no material detail, or without network a toast is
        // shown and status 4 is posted; otherwise completion is reported and cached paths are
        // published.
        val songId = resp.id.toString()
        val midiPath = if (resp.midi_json.isNullOrEmpty()) "" else resp.midi_json!!
        val asrPath = if (resp.asr_graph.isNullOrEmpty()) "" else resp.asr_graph!!
        val syncRhythmPath = if (resp.syncRhythmFile.isNullOrEmpty() || resp.syncRhythmAvailable != 1) "" else resp.syncRhythmFile!!
        // The song id goes in as the first argument and the duet id as an empty string, so on this
        // path the duet WAV never counts as missing.
        if (checkLocalFiles(songId, "", midiPath.isNotEmpty(), asrPath.isNotEmpty(), syncRhythmPath.isNotEmpty())) {
            if (NetworkUtil2.isNetworkAvailable()) {
                downloadMissing(resp, null)
            } else {
                ToastUtil.showToast("暂无网络")
                statusLiveData.postValue(4)
            }
        } else {
            // Status 3 travels through postValue, while resolveSongPaths uses setValue on the main
            // thread, so observers receive the paths before status 3.
            reportLoadComplete()
            resolveSongPaths(resp, "")
        }
    }

    /**
     * Of these two values, only pageStartTime is read later, in reportLoadComplete.
     */
    fun setLoadTimes(startTime: Long, endTime: Long) {
        this.pageStartTime = startTime
        this.pageEndTime = endTime
    }

    /**
     * Publishes every resource already in the cache and downloads nothing; publishIfExists lets
     * only existing, non-empty files reach their LiveData. The duet WAV depends on downloadId
     * through filterDuetPath and the video on materialPath; both resolve to an empty path, and so
     * publish nothing, when the id is absent or, for the duet, outside DUET mode.
     */
    private fun resolveSongPaths(resp: KTVSongDetailResp, downloadId: String?, materialPath: String? = null) {
        // 歌词
        val lyricPath = resolvePath(resp.id.toString(), WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance())
        publishIfExists(getLocalPath(lyricPath, lrcDownloadManager), lrcPathLiveData)
        // 节奏文件
        val downloadRhythmFile = resp.syncRhythmAvailable
        // The rhythm file is looked for only when the response marks it available with 1.
        if (downloadRhythmFile == 1) {
            val rhythmPath = resolvePath(resp.id.toString(), WhaleFileType.FILE_TYPE_RHYTHM_FILE, RhythmFileManager.getInstance())
            publishIfExists(getLocalPath(rhythmPath, rhythmDownloadManager), rhythmPathLiveData)
        }
        // 伴奏
        val accompanyPath = resolvePath(resp.id.toString(), WhaleFileType.SONG_TYPE_ACCOMPANY, SongFileManager.getInstance())
        publishIfExists(getLocalPath(accompanyPath, accompanyDownloadManager), accompanyPathLiveData)
        // 原唱
        val originPath = if (resp.urlOrigin.isNullOrEmpty()) {
            ""
        } else {
            resolvePath(resp.id.toString(), WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance())
        }
        // An empty urlOrigin gives an empty path, which publishIfExists skips.
        publishIfExists(getLocalPath(originPath, accompanyDownloadManager), originPathLiveData)
        // 全唱轨
        val duetPath = resolvePath(filterDuetPath(downloadId), WhaleFileType.FILE_TYPE_WAV, WhaleDuetFileManager.instance)
        publishIfExists(getLocalPath(duetPath, wavDownloadManager), wavPathLiveData)
        // midi
        val midiPath = resolvePath(resp.id.toString(), WhaleFileType.FILE_TYPE_MIDI, MidiJsonFileManager.getInstance())
        publishIfExists(getLocalPath(midiPath, midiDownloadManager), midiPathLiveData)

        // asr
        val asrPathResolved = getLocalPath(resolvePath(resp.id.toString(), WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance), asrDownloadManager)
        publishIfExists(asrPathResolved, asrPathLiveData)
        // video
        val videoPath = resolvePath(materialPath, WhaleFileType.FILE_TYPE_MP4, MaterialFileManager.getInstance())
        publishIfExists(getLocalPath(videoPath, videoDownloadManager), videoPathLiveData)
        // 发布 asr 解压目录
        val asrDirPath = asrPathResolved + "_dir"
        publishIfExists(asrDirPath, asrDirPathLiveData)
    }

    /**
     * 下载缺失的资源文件
     */
    fun downloadMissing(
        songDetail: KTVSongDetailResp,
        materialDetail: MaterialDetailV1?,
    ): Boolean {
        // Both details are serialized into reportParams first, so any later reportError carries
        // them. Each check below publishes a resource that is present and records whether it must
        // be fetched: publishIfExists returns true only for a non-empty path whose file is absent
        // or has zero length.
        reportParams["songDetail"] = GsonHelper.toJson2(songDetail)
        reportParams["materialDetail"] = GsonHelper.toJson2(materialDetail)
        val songId = songDetail.id.toString()
        // 1. 检查歌词文件
        val lrcNeedDownload = publishIfExists(
            getLocalPath(resolvePath(songId, WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance()), lrcDownloadManager),
            lrcPathLiveData
        )
        // 2. 检查伴唱文件
        val accompanyTrackPath = resolvePath(songId, WhaleFileType.SONG_TYPE_ACCOMPANY, SongFileManager.getInstance())
        val accompanyNeedDownload = publishIfExists(
            getLocalPath(accompanyTrackPath, accompanyDownloadManager),
            accompanyPathLiveData
        )
        // 3. 检查原唱文件（可能不存在）
        var originPath = ""
        var originTrackPath = ""
        // Fetched only in SOLO mode and only when the response has an origin URL; otherwise the
        // original counts as not needed.
        val originNeedDownload = if (!songDetail.urlOrigin.isNullOrEmpty() && recordMode == RecordMode.SOLO) {
            originPath = resolvePath(songId, WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance())
            originTrackPath = getLocalPath(originPath, accompanyDownloadManager)
            publishIfExists(originTrackPath, originPathLiveData)
        } else false

        // 全唱素材
        val wavTrackPath = resolvePath(filterDuetPath(materialDetail?.downloadId), WhaleFileType.FILE_TYPE_MP3, WhaleDuetFileManager.instance)
        val mp3NeedDownload = publishIfExists(
            getLocalPath(
                resolvePath(
                    filterDuetPath(materialDetail?.downloadId),
                    WhaleFileType.FILE_TYPE_WAV,
                    WhaleDuetFileManager.instance
                ), wavDownloadManager
            ),
            wavPathLiveData
        )
        // midi
        val midiSynthNeedDownload = publishIfExists(
            getLocalPath(
                resolvePath(
                    valueIfEnabled(
                        songId,
                        !songDetail.midi_json.isNullOrEmpty()
                    ),
                    WhaleFileType.FILE_TYPE_MIDI,
                    MidiJsonFileManager.getInstance()
                ), midiDownloadManager
            ),
            midiPathLiveData
        )
        // asr graph 下载
        val stringAsr = getLocalPath(resolvePath(valueIfEnabled(songId, !songDetail.asr_graph.isNullOrEmpty()), WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance), asrDownloadManager)
        var asrGraphSynthNeedDownload = false
        if (stringAsr.isNotEmpty()) {
            asrGraphSynthNeedDownload = publishIfExists(stringAsr, asrPathLiveData)
            // An existing archive is not enough: if its "_dir" folder is missing, the flag turns
            // true again and the archive is downloaded and unpacked anew. The tracking event below
            // is sent whenever the archive exists, whether or not the folder does.
            if (!asrGraphSynthNeedDownload) {
                // 文件已存在时再检查解压目录
                asrGraphSynthNeedDownload = publishIfExists(stringAsr + "_dir", asrDirPathLiveData)
                val param = HashMap<String, String?>()
                param["song_id"] = songDetail.id.toString()
                param["graph_url"] = songDetail.asr_graph
                trackEvent("ASR_GRAPH不需要下载", "", param)
            }
        }


        // 节奏文件检查
        val rhythmDownloadNeedDownload = if (songDetail.syncRhythmAvailable == 1) {
            publishIfExists(getLocalPath(resolvePath(songId, WhaleFileType.FILE_TYPE_RHYTHM_FILE, RhythmFileManager.getInstance()), rhythmDownloadManager), rhythmPathLiveData)

        } else {
            false
        }

        // 4. 判断是否需要下载
        val needDownload = lrcNeedDownload || accompanyNeedDownload || originNeedDownload || mp3NeedDownload || midiSynthNeedDownload
                || asrGraphSynthNeedDownload || rhythmDownloadNeedDownload
        // Here each resource either starts a download that raises its field as data arrives, or
        // has its field set straight to its full share, so the sum can reach the full bar once the
        // downloads end.
        if (needDownload) {
            loadStartTime = System.currentTimeMillis()
            // 5. 下载或直接记满进度
            if (lrcNeedDownload) {
                // A missing lyric URL falls back to an empty string.
                downloadLrc(
                    songDetail.urlLyricTrc ?: "",
                    resolvePath(songId, WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance()),
                    RecordLoadingProgress.LRC_PROGRESS.ratio
                )
            } else {
                // The lyrics are already published, so status 2 is set here just as in
                // downloadLrc's success callback.
                statusLiveData.setValue(2)
                lrcProgress = RecordLoadingProgress.LRC_PROGRESS.ratio * 100
                updateProgress()
            }
            if (accompanyNeedDownload) {
                downloadAccompany(
                    songDetail.url_raw_accompany ?: "",
                    accompanyTrackPath,
                    RecordLoadingProgress.ACCOMPANY_PROGRESS.ratio
                )
            } else {
                accompanyProgress = RecordLoadingProgress.ACCOMPANY_PROGRESS.ratio * 100
                updateProgress()
            }
            if (originNeedDownload) {
                downloadOrigin(
                    songDetail.urlOrigin ?: "",
                    originPath,
                    RecordLoadingProgress.ORIGIN_PROGRESS.ratio
                )
            } else {
                originProgress = RecordLoadingProgress.ORIGIN_PROGRESS.ratio * 100
                updateProgress()
            }
            // A conversion needs the material detail as well, so a missing WAV with no material
            // (the loadSong path) counts as done. Both material shares are filled because neither
            // the download nor the conversion runs.
            if (mp3NeedDownload && materialDetail != null) {
                processMaterialWav(
                    materialDetail,
                    materialDetail.downloadAudioUrl,
                    wavTrackPath,
                    RecordLoadingProgress.DUET_MATERIAL_PROGRESS.ratio
                )
            } else {
                duetMaterialProgress = RecordLoadingProgress.DUET_MATERIAL_PROGRESS.ratio * 100
                materialProcessProgress = RecordLoadingProgress.MATERIAL_PROCESS_PROGRESS.ratio * 100
                updateProgress()
            }
            if (midiSynthNeedDownload) {
                downloadMidi(
                    songDetail.midi_json ?: "",
                    resolvePath(songId, WhaleFileType.FILE_TYPE_MIDI, MidiJsonFileManager.getInstance()),
                    RecordLoadingProgress.MIDI_PROGRESS.ratio
                )
            } else {
                midiProgress = RecordLoadingProgress.MIDI_PROGRESS.ratio * 100
                updateProgress()
            }

            // The flag can only be true when asr_graph was non-empty, since stringAsr is empty
            // otherwise.
            if (asrGraphSynthNeedDownload) {
                val asrUrl = songDetail.asr_graph ?: ""
                if (asrUrl.isNotEmpty()) {
                    val param = HashMap<String, String?>()
                    param["song_id"] = songDetail.id.toString()
                    param["graph_url"] = asrUrl
                    trackEvent("ASR_GRAPH开始下载", "", param)
                    downloadAsr(
                        asrUrl,
                        resolvePath(songId, WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance),
                        RecordLoadingProgress.ASR_PROGRESS.ratio
                    )
                }
            } else {
                asrProgress = RecordLoadingProgress.ASR_PROGRESS.ratio * 100
                updateProgress()
            }

            if (rhythmDownloadNeedDownload) {
                downloadRhythm(
                    songDetail.syncRhythmFile ?: "",
                    resolvePath(songId, WhaleFileType.FILE_TYPE_RHYTHM_FILE, RhythmFileManager.getInstance()),
                    RecordLoadingProgress.SYNC_RHYTHM_PROGRESS.ratio
                )
            } else {
                syncRhythmProgress = RecordLoadingProgress.SYNC_RHYTHM_PROGRESS.ratio * 100
                updateProgress()
            }

            // The background share has no download in this method and is filled here in every
            // case; loadBkgMovie does not touch progress.
            syncBgProgress = RecordLoadingProgress.SYNC_BG_PROGRESS.ratio * 100
            updateProgress()

        } else {
            // Nothing to fetch, so completion is reported directly, with loadStartTime unchanged
            // by this call.
            reportLoadComplete()
        }
        // Returns whether any checked resource was found missing.
        return needDownload
    }

    // 进度更新
    fun updateProgress() {
        // Sums every resource share and truncates the total to Int; for example, 10.0 + 25.5 +
        // 30.0 = 65.5 becomes 65. The fields are also written from executor threads in
        // convertMp3ToWav and unzipAsr, so this can run off the main thread.
        val total = lrcProgress + accompanyProgress + originProgress + duetMaterialProgress + materialProcessProgress + midiProgress + asrProgress + syncBgProgress + syncRhythmProgress
        progressManager.setProgress(total.toInt())
    }

    /**
     * Runs its body at most once per instance, guarded by reported. It is reached from the
     * progress manager's onComplete, or directly when nothing had to be downloaded.
     */
    fun reportLoadComplete() {
        if (!reported) {
            WhaleSongPageMonitor.getInstance().recordSongResourceError(
                HashMap<String, Any?>().apply {
                    this["userid"] = UserManager.getInstance().getUserId()
                    this["sessionId"] = sessionId //会话id
                })
            reported = true
            statusLiveData.postValue(3)

            // Example: loadStartTime 1000 and a current time of 4500 give 3500 ms; a cache-only
            // load gives 0.
            val loadTime = if (loadStartTime > 0) {
                // 计算从开始下载到现在的耗时
                System.currentTimeMillis() - loadStartTime
            } else {
                // 如果没有开始下载（可能是缓存），设置为0
                0L
            }

            WhaleSongPageMonitor.getInstance().recordResourceDownloadTime(
                pageStartTime,  // 页面开始打开的时间
                recordMode == RecordMode.DUET,  // 是否双人模式
                loadTime,  // 下载耗时
                songDownTimes
            )
        }
    }

    // 错误埋点
    private fun reportError(error: DownloadError?, errorType: WhaleSongPageMonitor.ErrorType, exception: Exception?) {
        // Overwrites the per-error keys in the shared map on each call, so a report holds the
        // latest error next to the details from downloadMissing and loadBkgMovie. kbps falls back
        // to 0 when the error has no data, and the message is the exception text or, without one,
        // a mode-prefixed fixed text.
        reportParams["sessionId"] = sessionId
        reportParams["from"] = recordMode.name
        reportParams["loadingResult"] = error
        reportParams["songDownTime"] = songDownTimes
        val kbps = error?.data?.kbps ?: 0
        reportParams["kbps"] = kbps
        WhaleSongPageMonitor.getInstance()
            .recordSongPageError(reportParams, errorType, exception?.toString() ?: "${recordMode.name}资源文件下载失败")
    }

    /**
     * Tags the request with its step and stores it under the step's type, so the download-time
     * report can tell the steps apart.
     */
    fun recordStep(stepType: WhaleSongPageMonitor.StepType, request: DownloadRequest) {
        request.step = stepType
        songDownTimes[stepType.type] = request
    }

    /**
     * Every download method follows one order: cancel and drop the earlier task, build a request
     * for the local file name, record the step, then start and keep the new task. Progress is 100
     * * current * ratio, which treats current as a 0..1 fraction; max is not read.
     */
    private fun downloadLrc(url: String, localPath: String, progressRatio: Float) {
        lrcDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        lrcDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadLrc, request)
        lrcDownloadTask = lrcDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    lrcProgress = 100 * current * progressRatio
                    updateProgress()
                }

                // LiveData.setValue only works on the main thread, so this callback must arrive
                // there.
                override fun onDownloadSuccess(url: String, path: String) {
                    statusLiveData.setValue(2)
                    lrcPathLiveData.setValue(path)
                    lrcProgress = progressRatio * 100
                    updateProgress()
                    LogTrack.log(TAG, "onDownloadSuccess lyric $path")
                }

                // A lyric failure stops the page: status 4 is posted and an error report sent,
                // while the lyric share stays unfilled.
                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    statusLiveData.postValue(4)
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }

    /**
     * Same order as downloadLrc; on success the accompaniment path is published and its share
     * filled.
     */
    private fun downloadAccompany(url: String, localPath: String, progressRatio: Float) {
        accompanyDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        accompanyDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadAccompany, request)
        accompanyDownloadTask = accompanyDownloadManager.download(
            request,
            false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    accompanyProgress = 100 * current * progressRatio
                    updateProgress()
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    LogTrack.log(TAG, "onDownloadSuccess accompany $path")
                    accompanyPathLiveData.setValue(path)
                    accompanyProgress = progressRatio * 100
                    updateProgress()

                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    statusLiveData.postValue(4)
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }

    /**
     * The original vocal is downloaded through the accompaniment manager because both live in the
     * song directory.
     */
    private fun downloadOrigin(url: String, localPath: String, progressRatio: Float) {
        originDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        originDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadOrigin, request)
        originDownloadTask =
            accompanyDownloadManager.download(request, false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    originProgress = 100 * current * progressRatio
                    updateProgress()
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    originProgress = progressRatio * 100
                    LogTrack.log(TAG, "onDownloadSuccess origin $path")
                    updateProgress()
                    originPathLiveData.setValue(path)
                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    statusLiveData.postValue(4)
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }

    /**
     * Downloads the duet MP3 to wavLocalPath, which downloadMissing fills with the MP3 file name,
     * then hands the file to convertMp3ToWav. The output WAV path is computed from the material's
     * downloadId before the download starts.
     */
    private fun processMaterialWav(
        materialDetail: MaterialDetailV1,
        url: String?,      // mp3 地址
        wavLocalPath: String,
        progressRatio: Float
    ) {
        materialDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        materialDownloadTask = null

        val request = DownloadRequest(url ?: "", wavLocalPath, false)
        recordStep(WhaleSongPageMonitor.StepType.ProcessMaterialWav, request)

        val outputWavPath = WhaleDuetFileManager.instance.getFilePath(materialDetail.downloadId, WhaleFileType.FILE_TYPE_WAV)
        materialDownloadTask = wavDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    duetMaterialProgress = 100 * current * progressRatio
                    updateProgress()
                }

                // The download share is full once the file lands; from here the conversion drives
                // materialProcessProgress.
                override fun onDownloadSuccess(url: String, path: String) {
                    LogTrack.log(TAG, "onDownloadSuccess material $path")
                    duetMaterialProgress = progressRatio * 100
                    updateProgress()
                    convertMp3ToWav(materialDetail, path, outputWavPath, progressRatio)
                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    statusLiveData.postValue(4)
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }

    /**
     * Runs two tasks on AsyncExecutor: one initialises and runs the processor, the other polls its
     * progress every 50 ms. Polling stops when the shared success flag turns false or progress
     * reaches 100; the poller then destroys the processor and, if the WAV exists, deletes the MP3
     * and posts the WAV path. With ratio 0.15 and progress 60, the share is 9.
     */
    fun convertMp3ToWav(
        materialDetail: MaterialDetailV1,
        inputMp3Path: String,
        outputWavPath: String,
        progressRatio: Float
    ) {
        val duetOfflineProcessor = DuetOfflineProcessor()
        LogTrack.log(TAG, "inputMp3Path: $inputMp3Path, outputWavPath: $outputWavPath, patchEmptyDuration: $patchEmptyDuration")
        // Starts true so the poller keeps looping while process() runs; it only turns false when
        // process() returns false.
        var processDuetMaterialFromMp3ToWavSuccess = true
        AsyncExecutor.execute {
            duetOfflineProcessor.init(inputMp3Path, outputWavPath, patchEmptyDuration, patchDuration)
            processDuetMaterialFromMp3ToWavSuccess = duetOfflineProcessor.process()
            processingLiveData.postValue(!processDuetMaterialFromMp3ToWavSuccess)
        }
        AsyncExecutor.execute {
            TimeTracker.start()
            var progress: Int
            do {
                progress = duetOfflineProcessor.progress
                materialProcessProgress = progress * progressRatio
                updateProgress()
                Thread.sleep(50)
            } while (processDuetMaterialFromMp3ToWavSuccess && progress < 100)
            TimeTracker.logElapsed("processDuetMaterialFromMp3ToWav")
            duetOfflineProcessor.destroy()
            // If no WAV was written, the MP3 stays in place and nothing is published.
            if (FileUtil.isFileExist(outputWavPath)) {
                WhaleDuetFileManager.instance.deleteFile(
                    materialDetail.downloadId,
                    WhaleFileType.FILE_TYPE_MP3
                )
                wavPathLiveData.postValue(outputWavPath)
            }
        }
    }

    /**
     * MIDI is optional: on failure its share is still filled so the bar can complete, and no
     * status 4 is posted, though an error report is sent.
     */
    private fun downloadMidi(url: String, localPath: String, progressRatio: Float) {
        midiDownloadTask?.let { midiDownloadManager.cancelDownload(it) }
        midiDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadMidi, request)
        midiDownloadTask =
            midiDownloadManager.download(request, false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    midiProgress = 100 * current * progressRatio
                    updateProgress()
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    midiPathLiveData.setValue(path)
                    midiProgress = progressRatio * 100
                    updateProgress()
                    LogTrack.log(TAG, "onDownloadSuccess $path")
                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    midiProgress = progressRatio * 100
                    updateProgress()
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }


    /**
     * On success only 80% of the ASR share is filled, and unzipAsr fills the rest after unpacking;
     * with ratio 0.1 that is 8 after the download and 10 after unpacking. Failure fills the whole
     * share and tracks the exception message.
     */
    private fun downloadAsr(url: String, localPath: String, progressRatio: Float) {
        asrDownloadTask?.let { asrDownloadManager.cancelDownload(it) }
        asrDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadAsr, request)
        asrDownloadTask =
            asrDownloadManager.download(request, false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    asrProgress = 100 * current * progressRatio
                    updateProgress()
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    asrPathLiveData.setValue(path)
                    asrProgress = progressRatio * 80
                    updateProgress()

                    val param = HashMap<String, String?>()
                    param["graph_url"] = url
                    trackEvent("ASR_GRAPH下载成功", "", param)

                    // Unpacking runs on a background executor, so this callback returns before the
                    // folder exists.
                    unzipAsr(progressRatio, path) // 顺便解压
                    LogTrack.log(TAG, "onDownloadSuccess $path")
                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    asrProgress = progressRatio * 100
                    updateProgress()
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                    val param = HashMap<String, String?>()
                    param["graph_url"] = url
                    trackEvent("ASR_GRAPH下载失败", e?.message ?: "", param)
                }
            })
    }


    /**
     * The rhythm file is optional like MIDI: a failure fills its share and reports without posting
     * status 4.
     */
    private fun downloadRhythm(url: String, localPath: String, progressRatio: Float) {
        rhythmDownloadTask?.let { rhythmDownloadManager.cancelDownload(it) }
        rhythmDownloadTask = null
        val request = DownloadRequest(url, localPath, false)
        recordStep(WhaleSongPageMonitor.StepType.DownloadRhythmFile, request)
        rhythmDownloadTask =
            rhythmDownloadManager.download(request, false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(max: Float, current: Float) {
                    syncRhythmProgress = 100 * current * progressRatio
                    updateProgress()
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    syncRhythmProgress = 100 * progressRatio
                    updateProgress()
                    rhythmPathLiveData.setValue(path)
                    LogTrack.log("SoloRecordReadyViewModel", "onDownloadSuccess downloadRhythmFile $path")
                }

                override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                    syncRhythmProgress = progressRatio * 100
                    updateProgress()
                    LogTrack.log(TAG, "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                    reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                }
            })
    }


    /**
     * Loads the background video outside the progress bar and only while no video path is
     * published yet. Id 0 maps to a demo MP4 from the resource file manager, and any other id uses
     * a cached non-empty file or downloads it. The method does nothing without network.
     */
    fun loadBkgMovie(bkgMovieResp: BkgMovieResp) {
        if (!NetworkUtil2.isNetworkAvailable()) return
        if (bkgMovieResp.id == 8760L && bkgMovieResp.video_url.isEmpty()) return // id 为 8760 且无视频地址时忽略
        reportParams["bkgMovie"] = bkgMovieResp
        if (videoPathLiveData.value.isNullOrEmpty()) {
            if (bkgMovieResp.id == 0L) {
                videoPathLiveData.setValue(ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_MP4))
            } else {
                val localFileName = WhaleBkgMovieFileManager.instance.getFileName(bkgMovieResp.id.toString(), WhaleFileType.FILE_TYPE_MP4)
                val filePath = bkgMovieDownloadManager.resolvePath(localFileName)
                if (FileUtil.isFileExist(filePath) && File(filePath).length() > 0L) {
                    videoPathLiveData.setValue(filePath)
                } else {
                    // Cancels an earlier background download before starting the new one.
                    bkgMovieDownloadTask?.let {
                        bkgMovieDownloadManager.cancelDownload(it)
                        bkgMovieDownloadTask = null
                    }
                    bkgMovieDownloadTask = bkgMovieDownloadManager.download(
                        DownloadRequest(bkgMovieResp.video_url, localFileName, false),
                        false,
                        object : WhaleDownloadManager.IDownloadListener {
                            override fun onProgress(max: Float, current: Float) {}

                            override fun onDownloadSuccess(url: String, path: String) {
                                videoPathLiveData.setValue(path)
                                LogTrack.log("SoloRecordReadyViewModel", "onDownloadSuccess bkgMovie $path")
                            }

                            override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                                LogTrack.log("SoloRecordReadyViewModel", "onDownloadFail: ${error.code}, ${GsonHelper.toJsonIgnoreException(error.data)}")
                                statusLiveData.postValue(4)
                                reportError(error, WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr, e)
                            }
                        })
                }
            }
        }
    }

    /**
     * Adds module and reason to the caller's map, changing it, then sends it with a fixed event id
     * and page name.
     */
    private fun trackEvent(module: String, reason: String, param: HashMap<String, String?>) {
        param["module"] = module
        param["reason"] = reason
        UtTrackHelper.sendEvent(
            "19999", "未知页面", "", param, ""
        )
    }

    /**
     * 统一的文件存在检查和发布逻辑
     */
    private fun publishIfExists(
        filePath: String?,
        liveData: MutableLiveData<String>
    ): Boolean {
        // Returns whether a download is needed: false for an empty path or for an existing file
        // longer than zero bytes (which is also published), true otherwise. For example, a
        // zero-byte lyric file returns true and is fetched again.
        if (filePath.isNullOrEmpty()) return false

        val isExist = FileUtil.isFileExist(filePath) && File(filePath).length() > 0L
        if (isExist) {
            liveData.setValue(filePath)
            LogTrack.log(TAG, "onFinished file exist: $filePath")
            return false // 表示不需要下载
        }
        return true // 表示需要下载
    }

    private fun checkLocalFiles(
        lyricPath: String,
        originPath: String,
        hasMidi: Boolean,
        hasAsr: Boolean,
        hasRhythm: Boolean,
        materialPath: String? = null
    ): Boolean {
        // Returns true when any cached file is missing. The lyricPath parameter carries the song
        // id from loadSong and serves every per-song resource, while originPath carries the duet
        // id. Unlike publishIfExists, isFileMissing checks existence only, so a zero-byte file
        // counts as present here.
        val lrcNeedDownload = isFileMissing(
            lyricPath,
            WhaleFileType.FILE_TYPE_LRC,
            LyricFileManager.getInstance(),
            lrcDownloadManager
        )

        val accompanyNeedDownload = isFileMissing(
            lyricPath,
            WhaleFileType.SONG_TYPE_ACCOMPANY,
            SongFileManager.getInstance(),
            accompanyDownloadManager
        )

        // In SOLO mode the original is checked whatever the response says about urlOrigin; when
        // present, its path is published as a side effect.
        val originNeedDownload = if (recordMode == RecordMode.SOLO) {
            if (!isFileMissing(
                    lyricPath,
                    WhaleFileType.SONG_TYPE_ORIGIN,
                    SongFileManager.getInstance(),
                    accompanyDownloadManager
                )
            ) {
                val originTrackPath = getLocalPath(resolvePath(lyricPath, WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance()), accompanyDownloadManager)
                originPathLiveData.setValue(originTrackPath)
                false
            } else true // 不存在，需要下载
        } else false

        val duetWavNeedDownload = isFileMissing(
            filterDuetPath(originPath),
            WhaleFileType.FILE_TYPE_WAV,
            WhaleDuetFileManager.instance,
            wavDownloadManager
        )

        val midiSynthNeedDownload = hasMidi && isFileMissing(
            lyricPath,
            WhaleFileType.FILE_TYPE_MIDI,
            MidiJsonFileManager.getInstance(),
            midiDownloadManager
        )

        val asrGraphSynthNeedDownload = hasAsr && isFileMissing(
            lyricPath,
            WhaleFileType.FILE_TYPE_ASR,
            AsrGraphFileManager.instance,
            asrDownloadManager
        )

        // materialPath defaults to null and loadSong does not pass it, so the video is not checked
        // on that path.
        val materialVideoNeedDownload = materialPath != null && isFileMissing(
            materialPath,
            WhaleFileType.FILE_TYPE_MP4,
            MaterialFileManager.getInstance(),
            videoDownloadManager
        )

        val rhythmNeedDownload = hasRhythm && isFileMissing(
            lyricPath,
            WhaleFileType.FILE_TYPE_RHYTHM_FILE,
            RhythmFileManager.getInstance(),
            rhythmDownloadManager
        )

        // 如果任意一个文件缺失，返回 true
        return materialVideoNeedDownload || lrcNeedDownload || accompanyNeedDownload ||
                originNeedDownload || duetWavNeedDownload || midiSynthNeedDownload || asrGraphSynthNeedDownload || rhythmNeedDownload
    }

    /**
     * Returns an empty string outside DUET mode, which makes every duet path resolve to "" and be
     * skipped.
     */
    private fun filterDuetPath(originPath: String?): String =
        if (recordMode == RecordMode.DUET && !originPath.isNullOrEmpty()) originPath else ""

    private fun isFileMissing(
        resourceId: String,
        fileType: WhaleFileType,
        fileManager: BaseWhaleFileManager,
        downloadManager: WhaleDownloadManager
    ): Boolean {
        // An empty resolved path counts as not missing, so resources that are disabled or absent
        // from the response never trigger a download.
        val filePath = getLocalPath(resolvePath(resourceId, fileType, fileManager), downloadManager)
        return filePath.isNotEmpty() && !FileUtil.isFileExist(filePath)
    }

    private fun isFileMissing(
        resourceId: String,
        fileType: WhaleFileType,
        fileManager: DirectoryFileManager,
        downloadManager: WhaleDownloadManager
    ): Boolean {
        // The same check for the directory-based file managers.
        val filePath = getLocalPath(resolvePath(resourceId, fileType, fileManager), downloadManager)
        return filePath.isNotEmpty() && !FileUtil.isFileExist(filePath)
    }

    private fun resolvePath(
        resourceId: String?,
        fileType: WhaleFileType,
        fileManager: BaseWhaleFileManager
    ): String = if (!resourceId.isNullOrEmpty())
        /**
         * A null or empty id yields an empty name, which callers treat as nothing to check.
         */
        fileManager.getFileName(resourceId, fileType) else ""

    /** The same for the folder managers of the shared cache (lyric, song, midi, rhythm, material). */
    private fun resolvePath(
        resourceId: String?,
        fileType: WhaleFileType,
        fileManager: DirectoryFileManager
    ): String = if (!resourceId.isNullOrEmpty())
        fileManager.getFileName(resourceId, fileType) else ""

    /**
     * Keeps an empty name empty, so it passes through publishIfExists and isFileMissing as a skip.
     */
    private fun getLocalPath(localName: String, downloadManager: WhaleDownloadManager): String =
        if (localName.isNotEmpty()) downloadManager.resolvePath(localName) else ""

    /**
     * Used to blank the song id for optional resources the response does not provide.
     */
    private fun valueIfEnabled(value: String, enabled: Boolean): String =
        if (enabled) value else ""

    /**
     * Unpacks the archive on a shared executor into path + "_dir" and publishes the folder with
     * postValue, since this runs off the main thread. Both success and any Throwable end by
     * filling the ASR share, so a failed unpack does not stall the bar; a failure is tracked with
     * the full stack trace.
     */
    private fun unzipAsr(progressRatio: Float, path: String) {
        ExecutorHolder.getExecutor().execute {
            try {
                val outDirPath = "$path" + "_dir"
                ZipUtils.unzip(path, outDirPath)

                // 发布解压目录
                asrDirPathLiveData.postValue(outDirPath)

                // Makes sure the ASR temp folder exists after each successful unpack.
                ensureTempDir()

                val param = HashMap<String, String?>()
                param["asrPath"] = outDirPath
                trackEvent("ASR_GRAPH解压成功", "", param)

                LogTrack.log(TAG, "unZipAsr: $progressRatio $path")
            } catch (e: Throwable) {
                val param = HashMap<String, String?>()
                val stringWriter = Log.getStackTraceString(e)
                trackEvent("ASR_GRAPH解压失败", stringWriter, param)
                LogTrack.log(TAG, "unZipAsr: $progressRatio $path $e")
            }
            asrProgress = progressRatio * 100
            updateProgress()
        }
    }

    /**
     * Builds the ASR temp folder path inside the temp file manager's directory and creates it,
     * with parents, when absent.
     */
    private fun ensureTempDir() {
        val asrDir =
            File(WhaleTempFileManager.instance.getDirectoryFile(), WhaleDirectoryType.DIRECTORY_TYPE_ASR_TEMP.abbreviation + File.separator)
        if (!asrDir.exists()) {
            asrDir.mkdirs()
        }
    }

    /**
     * Stops downloads first, then pauses and resets the progress manager before the base cleanup.
     */
    override fun onCleared() {
        cancelDownloads()
        progressManager.setPaused(true)
        progressManager.reset()
        super.onCleared()
    }


    /**
     * Public, so a caller can stop loading early; cancels the handles listed below and clears each
     * reference.
     */
    fun cancelDownloads() {
        accompanyDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        accompanyDownloadTask = null

        originDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        originDownloadTask = null

        lrcDownloadTask?.let { accompanyDownloadManager.cancelDownload(it) }
        lrcDownloadTask = null

        bkgMovieDownloadTask?.let { bkgMovieDownloadManager.cancelDownload(it) }
        bkgMovieDownloadTask = null

        materialDownloadTask?.let { wavDownloadManager.cancelDownload(it) }
        materialDownloadTask = null

        asrDownloadTask?.let { asrDownloadManager.cancelDownload(it) }
        asrDownloadTask = null

        midiDownloadTask?.let { midiDownloadManager.cancelDownload(it) }
        midiDownloadTask = null

        videoDownloadTask?.let { videoDownloadManager.cancelDownload(it) }
        videoDownloadTask = null
    }
}
