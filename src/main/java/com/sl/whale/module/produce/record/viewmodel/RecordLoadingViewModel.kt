/*
 * Works out which recording resources are already on disk, downloads the missing ones (lyric,
 * accompaniment, original vocal, duet material, MIDI, ASR graph, background movies) and publishes
 * each file path through its own LiveData. Each download writes its progress, scaled by a
 * RecordLoadingProgress ratio, into its own field. updateProgress sums these fields and feeds
 * WhaleProgressManager, whose onComplete callback calls finishLoading once, guarded by the
 * finished flag. Duet material is downloaded as mp3 and converted to wav on two background tasks,
 * and the ASR archive is unzipped into a "_dir" folder. The record mode must be restored before
 * needsDownload or prepareDownloads, because it decides whether the original vocal or the duet
 * material apply. Most failures set downloadFail and report through reportParams, while MIDI and
 * ASR failures fill their share and only report.
 */
package com.sl.whale.module.produce.record.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.google.gson.Gson
import com.sl.whale.audioengine.recording.duet.DuetOfflineProcessor
import com.sl.whale.common.util.ExecutorHolder
import com.sl.whale.common.util.ZipUtils
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.AsrGraphFileManager
import com.sl.whale.manager.file.BaseWhaleFileManager
import com.sl.whale.manager.file.DirectoryFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.MaterialFileManager
import com.sl.whale.manager.file.MidiJsonFileManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.SongFileManager
import com.sl.whale.manager.file.WhaleBkgMovieFileManager
import com.sl.whale.manager.file.WhaleDuetFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.publish.pickbg.BgDownloadManager
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.TimeTracker
import com.sl.whale.module.produce.record.data.MaterialDetailV1
import com.sl.whale.module.produce.record.data.RecordMaterial
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordDownloadStatus
import com.sl.whale.module.produce.record.status.RecordLoadingProgress
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.flow.async.AsyncTasks
import com.selvanix.music.ktx.core.KtxViewModel
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.util.LinkedHashMap

/**
 * 录制loading页面的后台处理逻辑
 * 负责下载和转换歌曲文件
 * 使用 WhaleProgressManager 处理进度计算
 */
class RecordLoadingViewModel : KtxViewModel() {
    // 各资源下载的进度
    private var patchEmptyDuration = 0f
    /**
     * Set with patchEmptyDuration by setPatchDurations and handed to DuetOfflineProcessor.init in
     * convertMp3ToWav; neither value enters the progress sum.
     */
    private var patchDuration = 0f
    /**
     * Each share below runs from 0 up to 100 * its ratio: while downloading it is 100 * listener
     * progress * ratio, and a skipped or finished resource gets the full 100 * ratio at once, so
     * the shares can add up to 100.
     */
    private var lyricProgress = 0f
    private var accompanyProgress = 0f
    private var duetMaterialProgress = 0f
    private var originProgress = 0f
    private var materialProcessProgress = 0f
    private var midiProgress = 0f
    private var asrProgress = 0f
    private var syncBgProgress = 0f
    /**
     * Set by finishLoading and checked by both the progress callback and prepareDownloads, so the
     * finish report and the downloadFinish status are emitted once.
     */
    private var finished = false
    /**
     * Defaults to SOLO unless restoreRecordMode finds a saved value. SOLO enables the original
     * vocal, and DUET enables the duet material and the fixed rhythm share in updateProgress.
     */
    private var myRecordMode: RecordMode = RecordMode.SOLO
    /**
     * Stays 0 unless prepareDownloads actually starts downloading, in which case finishLoading
     * reports a cost time of 0.
     */
    private var startTimeMs: Long = 0

    /**
     * Handles of in-flight downloads. Each download method cancels its previous handle before
     * storing a new one, and cancelAllDownloads nulls them all.
     */
    private var lyricRequest: DownloadTask? = null
    private var accompanyRequest: DownloadTask? = null
    private var originRequest: DownloadTask? = null
    private var materialRequest: DownloadTask? = null
    private var bkgMovieRequest: DownloadTask? = null
    private var syncBkgMovieRequest: DownloadTask? = null
    private var midiRequest: DownloadTask? = null
    private var asrRequest: DownloadTask? = null
    /**
     * Set from the string id in needsDownload and reported by finishLoading, with 0 used when it
     * is null.
     */
    private var songId: Long? = 0L

    private val tag = "RecordLoadingViewModel"
    
    // 下载管理器初始化
    private val syncMovieDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(MaterialFileManager.getInstance().directoryFile)
    
    /**
     * Used only by downloadBkgMovie for the picked background movie, which is stored through
     * WhaleBkgMovieFileManager rather than the material directory that syncMovieDownloadManager
     * uses.
     */
    private val bkgMovieDownloadManager: BgDownloadManager =
        BgDownloadManager(WhaleBkgMovieFileManager.instance.getDirectoryFile())
    
    /**
     * Also resolves and downloads the original vocal, because both audio tracks live in the
     * SongFileManager directory.
     */
    private val accompanyDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(SongFileManager.getInstance().directoryFile)
    
    private val lyricDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(LyricFileManager.getInstance().directoryFile)
    
    private val materialDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(WhaleDuetFileManager.instance.getDirectoryFile())
    
    private val midiDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(MidiJsonFileManager.getInstance().directoryFile)
    
    private val asrDownloadManager: WhaleDownloadManager =
        WhaleDownloadManager(AsrGraphFileManager.instance.getDirectoryFile())

    // LiveData，用于通知UI更新
    val progressLiveData = MutableLiveData<Int>()
    /**
     * Gets downloadFail from resource failures and downloadFinish from finishLoading. It is
     * assigned with value, which LiveData accepts only on the main thread.
     */
    val statusLiveData = MutableLiveData<RecordDownloadStatus.DownloadState>()
    /**
     * Set to the negation of DuetOfflineProcessor.process(), so true means the mp3-to-wav
     * processing returned false.
     */
    val processResultLiveData = MutableLiveData<Boolean>()
    /** Whether a headset is plugged in, passed on from the recording page while loading. */
    val headsetPlugged = MutableLiveData<Boolean>()
    
    // 文件路径LiveData
    val lrcPathLiveData = MutableLiveData<String>()
    /**
     * Fed by the sync movie download, by downloadBkgMovie, and by the bundled demo movie when the
     * movie id is 0.
     */
    val bkgMoviePathLiveData = MutableLiveData<String>()
    val originPathLiveData = MutableLiveData<String>()
    val accompanyPathLiveData = MutableLiveData<String>()
    val materialPathLiveData = MutableLiveData<String>()
    val midiPathLiveData = MutableLiveData<String>()
    val asrPathLiveData = MutableLiveData<String>()
    /**
     * Folder that the ASR archive is unpacked into, which is the archive path plus "_dir".
     */
    val asrDirLiveData = MutableLiveData<String>()

    val readyLiveData = MutableLiveData<Boolean>()

    fun getRecordMode(): RecordMode {
        return myRecordMode
    }

    /**
     * Collects the song and material JSON, the picked movie and the latest error context across
     * calls. The same map is sent with every recordSongPageError, so earlier entries stay in it.
     */
    private val reportParams = LinkedHashMap<String, Any?>()

    /**
     * One request per step type key: a repeated step replaces the earlier request. LinkedHashMap
     * keeps the first insertion position on replacement. The map goes to both the timing report
     * and the error report.
     */
    private val downloadRequests: LinkedHashMap<String, DownloadRequest> = LinkedHashMap()

    // 创建进度管理器
    private val progressCallback = object : WhaleProgressManager.IProgressCallback {
        override fun onProgress(progress: Int) {
            progressLiveData.value = progress
        }

        // Completion from the progress manager ends loading unless prepareDownloads or an earlier
        // callback already did.
        override fun onComplete() {
            if (!finished) {
                finishLoading()
            }
        }
    }

    /**
     * Driven only through updateProgress; onCleared pauses and resets it.
     */
    private val progressManager = WhaleProgressManager(progressCallback)

    /**
     * 解析恢复的数据
     */
    fun restoreRecordMode(savedInstanceState: Bundle?) {
        // A null bundle leaves the current mode unchanged, which is SOLO on a fresh view model.
        if (savedInstanceState != null) {
            val modeStr = savedInstanceState.getString("record_mode", RecordMode.SOLO.toString())
            // RecordMode.valueOf throws IllegalArgumentException if the stored string is not a
            // constant name.
            myRecordMode = RecordMode.valueOf(modeStr)
        }
    }

    /**
     * 检查是否需要下载资源文件
     * @return 是否需要下载
     */
    fun needsDownload(
        songId: String,
        materialId: String,
        needMidi: Boolean,
        needAsr: Boolean,
        mMovieId: String? = null
    ): Boolean {
        // toLong throws NumberFormatException for a non-numeric id. The parsed value is kept for
        // finishLoading.
        this.songId = songId.toLong()
        var needToDownload = false
        
        // 检查歌词文件
        val hasLrc = isFileMissing(
            songId,
            WhaleFileType.FILE_TYPE_LRC,
            LyricFileManager.getInstance(),
            lyricDownloadManager
        )
        
        // 检查伴奏文件
        val hasAccompany = isFileMissing(
            songId,
            WhaleFileType.SONG_TYPE_ACCOMPANY,
            SongFileManager.getInstance(),
            accompanyDownloadManager
        )
        
        // 检查原唱文件（仅单人模式），已存在时直接通知路径
        var needPrepareOriginInPlayer = false
        // The original vocal is checked only in SOLO. If its file exists, the resolved path is
        // posted at once so the player can use it; otherwise needPrepareOriginInPlayer forces a
        // download.
        if (myRecordMode == RecordMode.SOLO) {
            if (!isFileMissing(
                    songId,
                    WhaleFileType.SONG_TYPE_ORIGIN,
                    SongFileManager.getInstance(),
                    accompanyDownloadManager
                )
            ) {
                val originPath = getDownloadedPath(
                    getLocalFilePath(songId, WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance()),
                    accompanyDownloadManager
                )
                originPathLiveData.postValue(originPath)
            } else {
                needPrepareOriginInPlayer = true
            }
        }

        // 检查合唱素材文件
        val needDuetWav = isFileMissing(
            getDuetMaterialPath(materialId),
            WhaleFileType.FILE_TYPE_WAV,
            WhaleDuetFileManager.instance,
            materialDownloadManager
        )

        // 检查MIDI文件（仅当需要时）
        val needMidiFile = needMidi && isFileMissing(
            songId,
            WhaleFileType.FILE_TYPE_MIDI,
            MidiJsonFileManager.getInstance(),
            midiDownloadManager
        )

        // 检查ASR文件（仅当需要时）
        val needAsrFile = needAsr && isFileMissing(
            songId,
            WhaleFileType.FILE_TYPE_ASR,
            AsrGraphFileManager.instance,
            asrDownloadManager
        )

        // 检查背景视频
        val needBkgMovie = mMovieId != null && isFileMissing(
            mMovieId,
            WhaleFileType.FILE_TYPE_MP4,
            MaterialFileManager.getInstance(),
            syncMovieDownloadManager
        )

        // Each flag is true only when a non-empty local path resolves to a file that does not
        // exist, so an empty id counts as present. For example, in SOLO getDuetMaterialPath
        // returns "", so needDuetWav is false, and a null mMovieId skips the movie.
        needToDownload = hasLrc || hasAccompany || needPrepareOriginInPlayer ||
                needDuetWav || needMidiFile || needAsrFile || needBkgMovie

        return needToDownload
    }


    /**
     * 检查文件是否缺失
     * @param remoteId 文件ID
     * @param fileType 文件类型
     * @param fileManager 文件管理器
     * @param downloadManager 下载管理器
     * @return 文件是否缺失
     */
    private fun isFileMissing(
        remoteId: String,
        fileType: WhaleFileType,
        fileManager: DirectoryFileManager,
        downloadManager: WhaleDownloadManager
    ): Boolean = getDownloadedPath(getLocalFilePath(remoteId, fileType, fileManager), downloadManager)
        .let { it.isNotEmpty() && !FileUtil.exists(it) }

    /**
     * The same check for managers typed as BaseWhaleFileManager; Kotlin picks the overload from
     * the manager's static type. Unlike shouldDownload, a zero-byte file counts as present here.
     */
    private fun isFileMissing(
        remoteId: String,
        fileType: WhaleFileType,
        fileManager: BaseWhaleFileManager,
        downloadManager: WhaleDownloadManager
    ): Boolean {
        return getDownloadedPath(
            getLocalFilePath(remoteId, fileType, fileManager),
            downloadManager
        ).let {
            // An empty resolved path gives false, and a non-empty path counts as missing only when
            // the file does not exist.
            it.isNotEmpty() && !FileUtil.exists(it)
        }
    }

    /**
     * 准备要下载的文件信息，并直接下载文件
     * @param songDetail 歌曲详情
     * @param materialDetail 合唱素材详情
     * @param bkgMovie 背景视频信息
     * @return 是否有文件需要下载
     */
    fun prepareDownloads(
        songDetail: KTVSongDetailResp, 
        materialDetail: MaterialDetailV1?, 
        bkgMovie: RecordMaterial? = null
    ): Boolean {
        // 记录歌曲和素材详情，用于错误上报
        val gson = Gson()
        // Kept as JSON strings for later error reports; Gson writes a null materialDetail as
        // "null".
        reportParams["songDetail"] = gson.toJson(songDetail)
        reportParams["materialDetail"] = gson.toJson(materialDetail)

        var needToDownload = false
        // Local names are resolved through the matching download manager, so existence checks look
        // where that manager stores its files.
        val lyricPath = getDownloadedPath(
            getLocalFilePath(songDetail.id.toString(), WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance()),
            lyricDownloadManager
        )
        // Besides deciding the download, shouldDownload posts an existing file's path right away,
        // so cached resources reach the UI before any download starts.
        val needDownloadLyricFile = shouldDownload(lyricPath, lrcPathLiveData)
        // The unresolved local name is kept because it is reused as the download target in
        // downloadAccompany.
        val accompanyPath = getLocalFilePath(songDetail.id.toString(), WhaleFileType.SONG_TYPE_ACCOMPANY, SongFileManager.getInstance())
        val needDownloadAccompanyFile = shouldDownload(
            getDownloadedPath(accompanyPath, accompanyDownloadManager),
            accompanyPathLiveData
        )
        // The original vocal applies only when the song has an origin URL and the mode is SOLO.
        // Otherwise "" makes shouldDownload return false, and the origin share is filled at once.
        val originPath = if (!songDetail.urlOrigin.isNullOrEmpty() && myRecordMode == RecordMode.SOLO) {
            getLocalFilePath(songDetail.id.toString(), WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance())
        } else ""
        val needDownloadOriginFile = shouldDownload(
            getDownloadedPath(originPath, accompanyDownloadManager),
            originPathLiveData
        )
        // The mp3 path is the download target and the wav path is the converted result. In SOLO,
        // or with a null or empty downloadId, both are "".
        val duetMaterialPath =
            getLocalFilePath(getDuetMaterialPath(materialDetail?.downloadId), WhaleFileType.FILE_TYPE_MP3, WhaleDuetFileManager.instance)
        val duetMaterialWavPath =
            getLocalFilePath(getDuetMaterialPath(materialDetail?.downloadId), WhaleFileType.FILE_TYPE_WAV, WhaleDuetFileManager.instance)
        // The need is decided by the wav, so a leftover mp3 without a wav still triggers a fresh
        // download and conversion.
        val needDownloadDuetMaterialFile = shouldDownload(
            getDownloadedPath(duetMaterialWavPath, materialDownloadManager),
            materialPathLiveData
        )
        // pathIfEnabled turns the id into "" when the song has no midi_json URL, which makes the
        // MIDI check return false.
        val midiPath = pathIfEnabled(songDetail.id.toString(), !songDetail.midi_json.isNullOrEmpty())
        val needDownloadMidiFile = shouldDownload(
            getDownloadedPath(
                getLocalFilePath(midiPath, WhaleFileType.FILE_TYPE_MIDI, MidiJsonFileManager.getInstance()),
                midiDownloadManager
            ),
            midiPathLiveData
        )
        // Same gating for the ASR graph: no asr_graph URL gives an empty path and no download.
        val asrPath = pathIfEnabled(songDetail.id.toString(), !songDetail.asr_graph.isNullOrEmpty())
        val needDownloadAsrFile = shouldDownload(
                getDownloadedPath(
                    getLocalFilePath(asrPath, WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance),
                    asrDownloadManager
                ),
                asrPathLiveData
            )
        // A null bkgMovie gives a null id, hence an empty path, so no sync movie is fetched.
        val needDownloadBkgMovie = shouldDownload(
            getDownloadedPath(
                getLocalFilePath(bkgMovie?.id, WhaleFileType.FILE_TYPE_MP4, MaterialFileManager.getInstance()),
                syncMovieDownloadManager
            ),
            bkgMoviePathLiveData
        )

        // If anything is missing, each needed resource is started and each resource that is not
        // needed gets its full share immediately, so the sum can still reach 100 when the started
        // downloads finish.
        if (needDownloadBkgMovie || needDownloadLyricFile || needDownloadAccompanyFile || needDownloadOriginFile || needDownloadDuetMaterialFile || needDownloadMidiFile || needDownloadAsrFile) {
            needToDownload = true
            // Recorded only here, so finishLoading's cost time covers real downloads alone.
            startTimeMs = System.currentTimeMillis()
            // 开始进行各项下载
            if (needDownloadLyricFile) {
                downloadLrc(
                    songDetail.urlLyricTrc ?: "",
                    getLocalFilePath(songDetail.id.toString(), WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance()),
                    RecordLoadingProgress.LRC_PROGRESS.ratio
                )
            } else {
                // Full share for a lyric that is not needed; a ratio of 0.1, for instance, adds 10
                // points.
                lyricProgress = RecordLoadingProgress.LRC_PROGRESS.ratio * 100
                updateProgress()
            }

            if (needDownloadAccompanyFile) {
                downloadAccompany(songDetail.url_raw_accompany ?: "", accompanyPath, RecordLoadingProgress.ACCOMPANY_PROGRESS.ratio)
            } else {
                accompanyProgress = RecordLoadingProgress.ACCOMPANY_PROGRESS.ratio * 100
                updateProgress()
            }

            if (needDownloadOriginFile) {
                downloadOrigin(songDetail.urlOrigin ?: "", originPath, RecordLoadingProgress.ORIGIN_PROGRESS.ratio)
            } else {
                originProgress = RecordLoadingProgress.ORIGIN_PROGRESS.ratio * 100
                updateProgress()
            }

            // The download also needs a non-null materialDetail. When skipped, both the download
            // share and the processing share are filled, because no conversion will run.
            if (needDownloadDuetMaterialFile && materialDetail != null) {
                downloadDuetMaterial(
                    materialDetail,
                    materialDetail.downloadAudioUrl,
                    duetMaterialPath,
                    RecordLoadingProgress.DUET_MATERIAL_PROGRESS.ratio
                )
            } else {
                duetMaterialProgress = RecordLoadingProgress.DUET_MATERIAL_PROGRESS.ratio * 100
                materialProcessProgress = RecordLoadingProgress.MATERIAL_PROCESS_PROGRESS.ratio * 100
                updateProgress()
            }

            if (needDownloadMidiFile) {
                downloadMidi(songDetail.midi_json ?: "", getLocalFilePath(songDetail.id.toString(), WhaleFileType.FILE_TYPE_MIDI, MidiJsonFileManager.getInstance()), RecordLoadingProgress.MIDI_PROGRESS.ratio)
            } else {
                midiProgress = RecordLoadingProgress.MIDI_PROGRESS.ratio * 100
                updateProgress()
            }

            if (needDownloadAsrFile) {
                downloadAsr(songDetail.asr_graph ?: "", getLocalFilePath(songDetail.id.toString(), WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance), RecordLoadingProgress.ASR_PROGRESS.ratio)
            } else {
                asrProgress = RecordLoadingProgress.ASR_PROGRESS.ratio * 100
                updateProgress()
            }

            // 检查同步背景电影是否需要下载
            if (needDownloadBkgMovie && bkgMovie != null) {
                downloadBkgMovieSync(bkgMovie, RecordLoadingProgress.SYNC_BG_PROGRESS.ratio)
            } else {
                syncBgProgress = RecordLoadingProgress.SYNC_BG_PROGRESS.ratio * 100
                updateProgress()
            }
        } else {
            // 如果不需要下载，直接就绪状态
            if (!finished) {
                finishLoading()
            }
        }

        return needToDownload
    }



    /**
     * 检查是否需要下载某个文件
     * @param filePath 文件路径
     * @param liveData 要更新的LiveData
     * @return 是否需要下载
     */
    private fun shouldDownload(filePath: String, liveData: MutableLiveData<String>): Boolean {
        // An empty path means the resource does not apply: nothing is downloaded and nothing is
        // posted.
        if (filePath.isEmpty()) {
            return false
        }
        
        val file = File(filePath)
        // A file counts as usable only when it exists and is non-empty, so a zero-byte leftover is
        // downloaded again. postValue lets this run off the main thread.
        if (FileUtil.exists(filePath) && file.length() > 0) {
            liveData.postValue(filePath)
            LogTrack.d(tag, "onCombinedFinished file exist: $filePath")
            return false
        }
        // true tells the caller to start a download.
        return true
    }

    /**
     * 恢复已存在的文件
     */
    fun restoreExistingFiles(
        songId: String, hasOrigin: Boolean, 
        materialId: String, mMovieId: String? = null
    ) {
        // The return values are ignored: each call only re-posts paths of files already on disk,
        // and missing files are simply not posted. Duet material still goes through
        // getDuetMaterialPath, so it is posted only in DUET.
        shouldDownload(getDownloadedPath(getLocalFilePath(songId, WhaleFileType.FILE_TYPE_LRC, LyricFileManager.getInstance()), lyricDownloadManager), lrcPathLiveData)
        shouldDownload(getDownloadedPath(getLocalFilePath(songId, WhaleFileType.SONG_TYPE_ACCOMPANY, SongFileManager.getInstance()), accompanyDownloadManager), accompanyPathLiveData)
        // The original vocal is looked up only when hasOrigin is set; otherwise "" posts nothing.
        shouldDownload(if (hasOrigin) getDownloadedPath(getLocalFilePath(songId, WhaleFileType.SONG_TYPE_ORIGIN, SongFileManager.getInstance()), accompanyDownloadManager) else "", originPathLiveData)
        shouldDownload(getDownloadedPath(getLocalFilePath(getDuetMaterialPath(materialId), WhaleFileType.FILE_TYPE_WAV, WhaleDuetFileManager.instance), materialDownloadManager), materialPathLiveData)
        shouldDownload(getDownloadedPath(getLocalFilePath(songId, WhaleFileType.FILE_TYPE_MIDI, MidiJsonFileManager.getInstance()), midiDownloadManager), midiPathLiveData)
        // Kept because the unpacked ASR folder is named after this path.
        val asrPath = getDownloadedPath(getLocalFilePath(songId, WhaleFileType.FILE_TYPE_ASR, AsrGraphFileManager.instance), asrDownloadManager)
        shouldDownload(asrPath, asrPathLiveData)
        shouldDownload(getDownloadedPath(getLocalFilePath(mMovieId, WhaleFileType.FILE_TYPE_MP4, MaterialFileManager.getInstance()), syncMovieDownloadManager), bkgMoviePathLiveData)
        // Matches the folder name that unzipAsr creates: the archive path plus "_dir".
        shouldDownload("${asrPath}_dir", asrDirLiveData)
    }

    /**
     * Returns the element id only in DUET mode with a non-empty id. Otherwise "" makes every later
     * path for the material empty, so it is skipped.
     */
    private fun getDuetMaterialPath(elementId: String?): String {
        val duetMaterialPath: String =
            if (myRecordMode == RecordMode.DUET && !elementId.isNullOrEmpty()) {
                elementId
            } else {
                ""
            }
        return duetMaterialPath
    }

    /**
     * Returns "" when disabled, which turns the resource off in the path helpers.
     */
    private fun pathIfEnabled(path: String, enable: Boolean) = if (enable) path else ""

    /**
     * 获取文件路径
     * @param fileId 文件ID
     * @param fileType 文件类型
     * @param fileManager 文件管理器
     * @return 文件路径
     */
    /** The same for the folder managers of the shared cache (lyric, song, midi, material). */
    private fun getLocalFilePath(
        fileId: String?,
        fileType: WhaleFileType,
        fileManager: DirectoryFileManager
    ): String = if (fileId != null && "" != fileId) fileManager.getFileName(fileId, fileType) else ""

    /**
     * A null or empty id yields "", which getDownloadedPath, isFileMissing and shouldDownload all
     * treat as a resource that does not apply.
     */
    private fun getLocalFilePath(
        fileId: String?,
        fileType: WhaleFileType,
        fileManager: BaseWhaleFileManager
    ): String {
        return if (fileId != null && "" != fileId) fileManager.getFileName(
            fileId,
            fileType
        ) else ""
    }

    /**
     * An empty path stays empty without asking the manager. Otherwise resolvePath maps the local
     * name to where that manager keeps the file.
     */
    private fun getDownloadedPath(path: String, manager: WhaleDownloadManager): String {
        return if (path.isEmpty()) "" else manager.resolvePath(path)
    }

    /**
     * 下载同步背景视频
     * @param bkgMovie 背景视频
     * @param ratio 进度比例
     */
    private fun downloadBkgMovieSync(bkgMovie: RecordMaterial, ratio: Float) {
        // 取消当前的下载请求
        syncBkgMovieRequest?.let {
            // An earlier sync movie download is cancelled first, so this view model has at most
            // one running.
            syncMovieDownloadManager.cancelDownload(it)
            syncBkgMovieRequest = null
        }

        // 开始下载新的视频
        val fileName =
            getLocalFilePath(bkgMovie.id, WhaleFileType.FILE_TYPE_MP4, MaterialFileManager.getInstance())
        val remoteUrl = bkgMovie.url

        val request = DownloadRequest(remoteUrl, fileName)
        // Registered under DownloadBkgMovieSync so the timing and error reports include this
        // request.
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadBkgMovieSync, request)

        syncBkgMovieRequest = syncMovieDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    // Grows with the listener's progress. For example, with a hypothetical ratio
                    // of 0.1, progress 0.5 gives 5 points.
                    syncBgProgress = 100 * progress * ratio
                    updateProgress()
                }

                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    bkgMoviePathLiveData.postValue(path)
                    syncBgProgress = (100 * ratio)
                    updateProgress()
                    LogTrack.d(tag, "onDownloadSuccess syncBkgMovie $path")
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    // On failure syncBgProgress keeps its last value; the failure reaches the UI
                    // through statusLiveData instead.
                    updateProgress()
                    LogTrack.d(
                        tag,
                        "onDownloadFail syncBkgMovie: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorTypeBkgSyncDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 下载背景视频
     * @param bkgMovie 背景视频信息
     */
    fun downloadBkgMovie(bkgMovie: BkgMovieResp) {
        // Stored for error reports even when no download follows.
        reportParams["bkgMovie"] = bkgMovie
        // Id 0 selects the bundled demo movie from ResourceFileManager, with no download.
        if (bkgMovie.id == 0L) {
            bkgMoviePathLiveData.postValue(
                ResourceFileManager.getInstance()
                    .getFilePath("demo", WhaleFileType.FILE_TYPE_MP4)
            )
            return
        }

        // Picked movies use WhaleBkgMovieFileManager and bkgMovieDownloadManager, separate from
        // the sync movie storage.
        val fileName = getLocalFilePath(bkgMovie.id.toString(), WhaleFileType.FILE_TYPE_MP4, WhaleBkgMovieFileManager.instance)
        val needDownload = shouldDownload(
            getDownloadedPath(fileName, bkgMovieDownloadManager),
            bkgMoviePathLiveData
        )
        LogTrack.d(tag, "downloadBkgMovie: name: $fileName, needDownload: $needDownload")
        // An existing file was already posted by shouldDownload.
        if (!needDownload) {
            return
        }

        // 取消当前的下载请求
        bkgMovieRequest?.let {
            bkgMovieDownloadManager.cancelDownload(it)
            bkgMovieRequest = null
        }

        // 开始下载新的视频
        val remoteUrl = bkgMovie.video_url
        bkgMovieRequest = bkgMovieDownloadManager.download(
            DownloadRequest(remoteUrl, fileName), false,
            object : WhaleDownloadManager.IDownloadListener {
                // Progress is ignored, so this movie never moves the total or triggers completion.
                override fun onProgress(totalSize: Float, progress: Float) {
                    // 背景视频进度不影响总进度
                }

                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    bkgMoviePathLiveData.postValue(path)
                    LogTrack.d(tag, "onDownloadSuccess bkgMovie $path")
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    // Unlike its progress, a failure here still marks the whole loading as failed.
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }
            })
    }

    /**
     * The values are read when convertMp3ToWav initialises the processor, so they must be set
     * before prepareDownloads starts the duet material.
     */
    fun setPatchDurations(patchEmptyDuration: Float, patchDuration: Float) {
        this.patchEmptyDuration = patchEmptyDuration
        this.patchDuration = patchDuration
    }

    /**
     * 取消所有下载任务
     */
    fun cancelAllDownloads() {
        // Each handle is cancelled through a manager and then nulled, so a second call does
        // nothing. The duet conversion tasks are not stopped here.
        accompanyRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            accompanyRequest = null
        }
        
        originRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            originRequest = null
        }
        
        lyricRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            lyricRequest = null
        }
        
        bkgMovieRequest?.let {
            bkgMovieDownloadManager.cancelDownload(it)
            bkgMovieRequest = null
        }
        
        materialRequest?.let {
            materialDownloadManager.cancelDownload(it)
            materialRequest = null
        }
        
        asrRequest?.let {
            asrDownloadManager.cancelDownload(it)
            asrRequest = null
        }
        
        midiRequest?.let {
            midiDownloadManager.cancelDownload(it)
            midiRequest = null
        }
        
        syncBkgMovieRequest?.let {
            syncMovieDownloadManager.cancelDownload(it)
            syncBkgMovieRequest = null
        }
    }
    
    /**
     * 更新总进度
     */
    fun updateProgress() {
        // Sums the eight shares and truncates to Int. DUET adds the fixed SYNC_RHYTHM share, which
        // no step here fills. For example, with shares summing to 79.9 and a hypothetical rhythm
        // ratio of 0.2, the result is 79 + 20 = 99.
        val total = (lyricProgress + accompanyProgress + originProgress + duetMaterialProgress + materialProcessProgress + midiProgress + asrProgress + syncBgProgress).toInt()
        progressManager.setProgress((total + if (myRecordMode == RecordMode.DUET) (RecordLoadingProgress.SYNC_RHYTHM_PROGRESS.ratio * 100).toInt() else 0).toInt())
    }
    
    /**
     * 处理加载完成
     */
    fun finishLoading() {
        // Passes the user id to recordSongResourceError each time loading finishes.
        WhaleSongPageMonitor.getInstance().recordSongResourceError(hashMapOf("userid" to UserManager.getInstance().userId))
        // Set before the status change, so later onComplete callbacks see it and skip.
        finished = true
        statusLiveData.value = RecordDownloadStatus.downloadFinish
        // 0 when no download was started, because startTimeMs was never set.
        val costTime = if (startTimeMs > 0) (System.currentTimeMillis() - startTimeMs) else 0L
        WhaleSongPageMonitor.getInstance().recordResourceDownloadTime(
            songId ?: 0L, myRecordMode == RecordMode.DUET, costTime, downloadRequests
        )
    }

    /**
     * 记录下载步骤对应的请求
     */
    fun putStepRequest(
        stepType: WhaleSongPageMonitor.StepType,
        request: DownloadRequest
    ) {
        // Tags the request with its step and stores it under the step's type key, replacing any
        // earlier request for that step.
        request.step = stepType
        downloadRequests[stepType.type] = request
    }

    /**
     * 下载歌词
     */
    private fun downloadLrc(url: String, path: String, ratio: Float) {
        // Any earlier lyric request is dropped before a new one starts.
        lyricRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            lyricRequest = null
        }

        val request = DownloadRequest(url, path)
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadLrc, request)
        lyricRequest = lyricDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    lyricProgress = 100 * progress * ratio
                    updateProgress()
                }

                // Posts the path, then completes the lyric share.
                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    lrcPathLiveData.postValue(path)
                    lyricProgress = (100 * ratio)
                    updateProgress()
                    LogTrack.d(tag, "onDownloadSuccess lyric $path")
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    // A lyric failure fails the whole loading and is reported with the shared
                    // context.
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 下载伴奏
     */
    private fun downloadAccompany(url: String, path: String, ratio: Float) {
        // At most one accompaniment download is kept in flight.
        accompanyRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            accompanyRequest = null
        }

        val request = DownloadRequest(url, path)
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadAccompany, request)
        accompanyRequest = accompanyDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    accompanyProgress = 100 * progress * ratio
                    updateProgress()
                }

                // Publishes the accompaniment path and completes its share.
                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    LogTrack.d(tag, "onDownloadSuccess accompany $path")
                    accompanyPathLiveData.postValue(path)
                    accompanyProgress = (100 * ratio)
                    updateProgress()
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    // A missing accompaniment fails the loading.
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 下载原唱
     */
    private fun downloadOrigin(remoteUrl: String, fileName: String, ratio: Float) {
        // The original vocal uses the accompaniment manager, because both are stored in the song
        // directory.
        originRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            originRequest = null
        }

        val request = DownloadRequest(remoteUrl, fileName)
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadOrigin, request)
        originRequest = accompanyDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    originProgress = 100 * progress * ratio
                    updateProgress()
                }

                // The share is completed before the path is posted.
                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    originProgress = (100 * ratio)
                    LogTrack.d(tag, "onDownloadSuccess origin $path")
                    updateProgress()
                    originPathLiveData.postValue(path)
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    // A failed original vocal also fails the loading.
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 下载录制素材
     */
    private fun downloadDuetMaterial(
        detail: MaterialDetailV1,
        remoteUrl: String,
        fileName: String,
        ratio: Float
    ) {
        materialRequest?.let {
            accompanyDownloadManager.cancelDownload(it)
            materialRequest = null
        }

        val request = DownloadRequest(remoteUrl, fileName)

        // Registered under ProcessMaterialWav, so the report covers both the download and the
        // conversion.
        putStepRequest(WhaleSongPageMonitor.StepType.ProcessMaterialWav, request)

        // Target wav path computed from downloadId; the mp3 itself is saved to fileName.
        val outPutFile = WhaleDuetFileManager.instance
            .getFilePath(detail.downloadId, WhaleFileType.FILE_TYPE_WAV)

        materialRequest = materialDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    duetMaterialProgress = 100 * progress * ratio
                    updateProgress()
                }

                // Completes the download share, then hands off to the conversion, which fills
                // materialProcessProgress.
                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    LogTrack.d(tag, "onDownloadSuccess material $path")

                    duetMaterialProgress = (100 * ratio)
                    updateProgress()

                    convertMp3ToWav(detail, path, outPutFile, ratio)
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    // A failed duet material download fails the loading; no conversion runs.
                    statusLiveData.value = RecordDownloadStatus.downloadFail
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 将下载的 mp3 文件转换为 wav 格式
     *
     * @param inputMp3Path    输入的 mp3 文件路径
     * @param outputWavPath   输出的 wav 文件路径
     * @param ratio          进度比例
     */
    fun convertMp3ToWav(
        materialDetail: MaterialDetailV1,
        inputMp3Path: String,
        outputWavPath: String,
        ratio: Float
    ) {
        // A new processor for each call, shared by two tasks: one runs the processing and the
        // other polls progress and then destroys it.
        val offlineProcessor = DuetOfflineProcessor()
        LogTrack.d(tag, "inputMp3Path: $inputMp3Path, outputWavPath: $outputWavPath, patchEmptyDuration: $patchEmptyDuration")

        // 在子线程中执行音频处理
        var processResult = true
        AsyncTasks.execute {
            offlineProcessor.init(
                inputMp3Path, outputWavPath,
                patchEmptyDuration, patchDuration
            )
            processResult = offlineProcessor.process()
            // Posts true when process() returned false.
            processResultLiveData.value = !processResult
        }

        // 轮询处理进度并更新总进度
        AsyncTasks.execute {
            TimeTracker.start()
            var newProgress: Int
            // Polls every 50 ms. The processor's progress, up to 100, is scaled by ratio; for
            // example, progress 50 with a hypothetical ratio of 0.2 gives 10 points.
            do {
                newProgress = offlineProcessor.progress
                materialProcessProgress = newProgress * ratio
                updateProgress()
                Thread.sleep(50)
            } while (processResult && newProgress < 100)

            TimeTracker.logElapsed("processDuetMaterialFromMp3ToWav")
            // Released only after the loop ends, so the progress reads stay valid while polling.
            offlineProcessor.destroy()

            // Only when the wav exists is the mp3 deleted and the wav path published; otherwise no
            // material path is posted.
            if (FileUtil.exists(outputWavPath)) {
                WhaleDuetFileManager.instance.deleteFile(
                    materialDetail.downloadId, WhaleFileType.FILE_TYPE_MP3
                )

                materialPathLiveData.value = outputWavPath
            }
        }
    }

    /**
     * 下载MIDI
     */
    private fun downloadMidi(url: String, path: String, ratio: Float) {
        // At most one MIDI download is kept in flight.
        midiRequest?.let {
            midiDownloadManager.cancelDownload(it)
            midiRequest = null
        }

        val request = DownloadRequest(url, path)
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadMidi, request)
        midiRequest = midiDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    midiProgress = 100 * progress * ratio
                    updateProgress()
                }

                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    midiPathLiveData.postValue(path)
                    midiProgress = (100 * ratio)
                    updateProgress()
                    LogTrack.d(tag, "onDownloadSuccess $path")
                }

                // A MIDI failure fills its share and is only reported, without downloadFail, so
                // loading can still complete without MIDI.
                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    midiProgress = (100 * ratio)
                    updateProgress()

                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * 下载ASR
     */
    private fun downloadAsr(url: String, path: String, ratio: Float) {
        asrRequest?.let {
            asrDownloadManager.cancelDownload(it)
            asrRequest = null
        }

        val request = DownloadRequest(url, path)
        putStepRequest(WhaleSongPageMonitor.StepType.DownloadAsr, request)
        asrRequest = asrDownloadManager.download(
            request,
            false,
            object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(totalSize: Float, progress: Float) {
                    asrProgress = 100 * progress * ratio
                    updateProgress()
                }

                override fun onDownloadSuccess(downloadUrl: String, path: String) {
                    asrPathLiveData.postValue(path)
                    // The download earns 80% of the ASR share and unzipAsr adds the rest. For
                    // example, a hypothetical ratio of 0.1 gives 8 points, then 10.
                    asrProgress = (80 * ratio)
                    updateProgress()
                    // Unzipping runs synchronously on the thread that delivers this callback,
                    // before the success log.
                    unzipAsr(ratio, path)
                    LogTrack.d(tag, "onDownloadSuccess $path")
                }

                override fun onDownloadFail(
                    downloadUrl: String,
                    error: Exception?,
                    downloadError: DownloadError
                ) {
                    // Like MIDI, an ASR failure fills its share and is only reported, so loading
                    // is not blocked.
                    asrProgress = (100 * ratio)
                    updateProgress()

                    LogTrack.d(
                        tag,
                        "onDownloadFail: ${downloadError.code}, ${Gson().toJson(downloadError.data)}"
                    )
                    reportLoadError(
                        downloadError,
                        WhaleSongPageMonitor.ErrorType.ErrorResourceDownErr,
                        error
                    )
                }

            })
    }

    /**
     * Adds the mode, the error, the step requests and the kbps (0 when absent) to the shared
     * reportParams and sends them. The message is the exception text, or the mode name plus a
     * fixed text when the exception is null.
     */
    private fun reportLoadError(
        loadingResult: DownloadError?,
        errorTypeBkgSyncDownErr: WhaleSongPageMonitor.ErrorType,
        error: Exception?
    ) {
        reportParams["from"] = myRecordMode.name
        reportParams["loadingResult"] = loadingResult
        reportParams["songDownTime"] = downloadRequests
        reportParams["kbps"] = loadingResult?.data?.kbps ?: 0

        WhaleSongPageMonitor
            .getInstance()
            .recordSongPageError(
                reportParams, errorTypeBkgSyncDownErr,
                error?.toString() ?: myRecordMode.name + "资源文件下载失败"
            )
    }


    /**
     * Unpacks the ASR archive into path + "_dir" and posts that folder. Any Throwable is logged
     * and swallowed, and the folder is not posted then.
     */
    private fun unzipAsr(ratio: Float, path: String) {
        ExecutorHolder.getExecutor()
        try {
            val zipPath = (path + "_dir")

            ZipUtils.unzip(path, zipPath)
            asrDirLiveData.postValue(zipPath)
            LogTrack.d(tag, "unZipAsr: $ratio $path")
        } catch (t: Throwable) {
            LogTrack.d(tag, "unZipAsr: $ratio $path $t")
        }

        // The remaining 20% is added whether or not the unzip succeeded, so the ASR share always
        // reaches 100 * ratio.
        asrProgress = (100 * ratio)
        updateProgress()
    }

    /**
     * Cancels every tracked download, then pauses and resets the progress manager before the base
     * cleanup.
     */
    override fun onCleared() {
        // 清理时取消下载和进度更新任务
        cancelAllDownloads()
        progressManager.setPaused(true)
        progressManager.reset()
        super.onCleared()
    }
}
