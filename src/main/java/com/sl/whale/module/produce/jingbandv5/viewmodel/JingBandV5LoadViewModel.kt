/*
 * Drives the loading of song, instrument, pad, lyric and tone-finding resources for one song
 * session, and publishes progress, state codes, file paths and parsed note and chord data through
 * LiveData. loadSong saves the song, pad and instrument list and hands them to a
 * ResourceInfoBuilder. It then starts a two-stage project: a weighted pre-load of downloads,
 * unzips and decodes, followed by a build of pad note parameters. selectIndex later reloads only
 * the chosen instrument, and results reach the fields through projectListener, which routes
 * finished tasks by name to onTaskResult and progress into a shared WhaleProgressManager. Chord
 * data from loadChords backs the time lookups in getChord and getChordInfo, and onCleared cancels
 * the running project and any background video download.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.google.gson.Gson
import com.sl.whale.audioengine.recording.jingband.helper.JingBandChordParser
import com.sl.whale.audioengine.recording.jingband.model.AudioNoteParam
import com.sl.whale.audioengine.recording.jingband.model.AudioParam
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.audioengine.recording.jingband.model.ChordInfo
import com.sl.whale.audioengine.recording.jingband.model.ChordParam
import com.sl.whale.audioengine.recording.jingband.model.SongParam
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleBkgMovieFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.model.SongParamModel
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadProject
import com.sl.whale.module.produce.jingbandv5.load.RecordLoadBuilder
import com.sl.whale.module.produce.jingbandv5.load.RecordLoadGroupTask2
import com.sl.whale.module.produce.jingbandv5.load.RecordLoadProjectBuilder
import com.sl.whale.module.produce.jingbandv5.load.info.ResourceInfoBuilder
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadTaskListener
import com.sl.whale.module.produce.jingbandv5.load.task.ChordNoteLoadTask
import com.sl.whale.module.produce.jingbandv5.load.task.Mp3DecodeTask
import com.sl.whale.module.produce.jingbandv5.load.task.NoteDownloadTask
import com.sl.whale.module.produce.jingbandv5.load.task.PcmFileLoadTask
import com.sl.whale.module.produce.jingbandv5.load.task.ResourceUnzipTask
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel
import com.sl.whale.module.produce.publish.pickbg.BgDownloadManager
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

/**
 * 资源加载vm
 * 加载资源并输出结果
 */
class JingBandV5LoadViewModel : KtxContext() {

    /**
     * Handle of the running background video download; loadBkgMovie cancels and replaces it before
     * a new download, and onCleared cancels it.
     */
    private var bkgDownloadTask: DownloadTask? = null

    /**
     * Instrument note parameters, filled from the result of the "乐器资源加载" task and copied into
     * ChordParam by buildChordParam.
     */
    private var noteParams: List<AudioNoteParam>? = null

    /**
     * Pad note parameters, filled from the "氛围音参数构建" task result or by loadChordParam through
     * setPadNoteParams.
     */
    private var padNoteParams: List<AudioNoteParam>? = null

    /**
     * Set from resourceProvider when the instrument unzip subtask finishes, for the index that is
     * current at that moment.
     */
    private var playInst: PlayInstModel? = null

    /**
     * Overwrites the pad notes used by buildChordParam; a null list makes its pad array null.
     */
    fun setPadNoteParams(noteParams: List<AudioNoteParam>?) {
        padNoteParams = noteParams
    }

    /**
     * Instrument list given to loadSong; currentIndex indexes into it.
     */
    private var playInstList: List<PlayInstModel>? = null

    private var padModel: JingbandPadModel? = null

    /**
     * Index into playInstList; set by loadSong (0 when no index is given), selectIndex and
     * selectPlayInst, and possibly lowered by isPlayInstReady.
     */
    var currentIndex = 0
        private set

    // 音高设置
    private var pitchOffset: Int = 0

    // 任务管理
    private var loadTask: BaseLoadProject? = null

    // 资源管理
    private var songDetail: KTVSongDetailResp? = null

    /**
     * Saves the inputs and gives them to resourceProvider before startLoadAll runs, because every
     * task built there asks resourceProvider for its download, path and directory info.
     */
    fun loadSong(
        detail: KTVSongDetailResp?,
        initIndex: Int?,
        pad: JingbandPadModel?,
        list: List<PlayInstModel>?,
        pitchOffset: Int
    ) {
        // 保存数据
        this.songDetail = detail
        this.currentIndex = (initIndex ?: 0)
        this.padModel = pad
        this.playInstList = list
        this.pitchOffset = pitchOffset

        // 初始化资源信息构建
        resourceProvider.setModels(
            detail,
            pad,
            list
        )
        startLoadAll()
    }



    /**
     * Reloads only the instrument at index via startLoadPlayInst, using the models that loadSong
     * gave resourceProvider.
     */
    fun selectIndex(index: Int) {
        currentIndex = index
        startLoadPlayInst()
    }

    fun getCurrentPlayInst(): PlayInstModel? {
        // List.get throws when currentIndex is outside the list; a null list returns null.
        return playInstList?.get(currentIndex)
    }

    /**
     * Changes the index without starting a load; a model not in the list gives indexOf's -1, and a
     * null list gives 0.
     */
    fun selectPlayInst(model: PlayInstModel?) {
        if (model != null) {
            currentIndex = playInstList?.indexOf(model) ?: 0
        }
    }

    // 背景视频
    private val bkgMovieLoader = BgDownloadManager(WhaleBkgMovieFileManager.instance.getDirectoryFile())

    // 背景视频
    val bkgVideoPath = MutableLiveData<String>()

    // 歌词路径
    val lyricsPath = MutableLiveData<String>()

    // 找调资源路径
    val toneResourcePath = MutableLiveData<String>()


    /**
     * 进度
     */
    val progressLiveData = MutableLiveData<Int>()

    /**
     * 总耗时
     */
    val costTimeLiveData = MutableLiveData<Pair<String, Long>>()


    /**
     * 加载状态
     */
    val stateLiveData = MutableLiveData<Int>()

    /**
     * Turns the song, pad and instrument models into per-task inputs; it needs setModels from
     * loadSong before any of its build methods are called.
     */
    private val resourceProvider = ResourceInfoBuilder()


    /**
     * Shared by both load projects: reset at each start, fed by projectListener.onProgress, and
     * its onComplete posts LOAD_PLAY_INST_DONE whichever project reached completion.
     */
    private val progressManager = WhaleProgressManager(object : WhaleProgressManager.IProgressCallback {

        override fun onProgress(progress: Int) {
            LogTrack.verbose(TAG, "onProgress-$progress")
            progressLiveData.value = progress
        }

        override fun onComplete() {
            setLoadDone()
        }
    })

    /**
     * Receives callbacks from whichever project is held in loadTask; only the failure branch tells
     * the projects apart, by name.
     */
    private val projectListener = object : RecordLoadProjectListener {
        override fun onSuccess(projectName: String, costTime: Long) {
            LogTrack.debug(TAG, "onSuccess")
            postProjectCost(projectName, costTime)
        }

        override fun onProgress(projectName: String, progress: Int) {
            LogTrack.debug(TAG, "onProgress-$progress")
            progressManager.setProgress(progress)
        }

        // Task names reported here must match the strings given to addTask and addChild, since
        // onTaskResult compares them literally.
        override fun onTaskFinish(projectName: String, taskName: String, response: Any?, costTime: Long) {
            LogTrack.debug(TAG, "onTaskFinish   taskName-$taskName  response - $response ")
            onTaskResult(taskName, response)
        }

        override fun onFailed(projectName: String, errorMessage: String) {
            LogTrack.debug(TAG, "onProgress-$errorMessage")
            // 有错误时，通知加载失败
            if (projectName == "ProjectLoadPlayInst") {
                // Failure of the single-instrument project posts 8; a failure in any other project
                // posts LOAD_ERROR (6).
                stateLiveData.value = 8
            } else {
                stateLiveData.value = Companion.LOAD_ERROR
            }
        }
    }

    /**
     * Builds the same four weighted instrument steps as the pre-load, followed by a pad note
     * build, as a project named "ProjectLoadPlayInst".
     */
    private fun startLoadPlayInst() {
        stateLiveData.value = Companion.START_INST
        progressLiveData.value = 0
        progressManager.reset()

        // 构建
        val padDir = JindBandFileManager.getInstance().padFilePath + File.separator + "pad"

        // The ready flag inside this model is read now, from the files present when the project is
        // assembled.
        val easyReady = buildSongParamModel()

        val productionBuilder = RecordLoadProjectBuilder()
                .setProjectName("ProjectLoadPlayInst")
                .setListener(projectListener)

        // Child weights 0.3, 0.2, 0.4 and 0.1 sum to 1, as do the two project tasks at 0.9 and
        // 0.1.
        val childInstGroup = RecordLoadGroupTask2()
        childInstGroup.addChild(
                "乐器资源下载-子任务",
                0.3f,
                NoteDownloadTask(resourceProvider.buildInstDownload(currentIndex))
        )
        childInstGroup.addChild(
                "乐器资源解压-子任务",
                0.2f,
                ResourceUnzipTask(resourceProvider.buildInstPathInfo(currentIndex))
        )
        childInstGroup.addChild(
                "乐器资源解码-子任务",
                0.4f,
                Mp3DecodeTask(resourceProvider.buildInstDirInfo(currentIndex))
        )
        childInstGroup.addChild(
                "乐器音符参数构建",
                0.1f,
                PcmFileLoadTask(resourceProvider.buildInstChordPath(currentIndex))
        )

        // The new project replaces loadTask, which is what onCleared cancels.
        loadTask = productionBuilder
                .addTask("乐器资源加载", 0.9f, childInstGroup)
                .addTask("氛围音参数构建", 0.1f, ChordNoteLoadTask(padDir, easyReady))
                .build()
        loadTask?.start()
    }

    private fun setLoadDone() {
        stateLiveData.value = Companion.LOAD_PLAY_INST_DONE
    }


    /**
     * Builds a ChordParam from the latest note lists; either array is null if its list was never
     * set.
     */
    fun buildChordParam(): ChordParam {
        val cp = ChordParam()
        cp.outPCMFilePath = ""
        cp.audioNoteParams = noteParams?.toTypedArray()
        cp.audioPadNoteParams = padNoteParams?.toTypedArray()
        return cp
    }


    /**
     * Each branch stores one task's output: note lists go into noteParams or padNoteParams, the
     * unzip step sets playInst, and the tone and lyric paths are posted with postValue, where a
     * response that is not a String posts null. Unmatched names are ignored.
     */
    private fun onTaskResult(taskName: String, response: Any?) {
        (when (taskName) {
            "乐器资源加载" -> {
                // 乐器资源加载完成
                noteParams = parseNoteParams(response)
            }
            "氛围音参数构建" -> {
                // 氛围音参数构建完成
                padNoteParams = parseNoteParams(response)
            }
            "乐器资源解压-子任务" -> {
                // 乐器资源解压子任务
                playInst = resourceProvider.findPlayInst(currentIndex)
            }
            "找调资源下载" -> {
                toneResourcePath.postValue(response as? String)
            }
            "歌词下载" -> {
                lyricsPath.postValue(response as? String)
            }
            else -> {

            }
        })
    }

    /**
     * Always returns a new list, empty when response is null or not a List. The cast does not
     * check element types, and any exception is swallowed with the list returned as it stands.
     */
    private fun parseNoteParams(response: Any?): ArrayList<AudioNoteParam> {
        val result = ArrayList<AudioNoteParam>()
        try {
            if (response != null) {
                (response as? List<AudioNoteParam>)?.let {
                    result.addAll(it)
                }
            }
        } catch (e: Exception) {
        }
        return result
    }


    private fun postProjectCost(projectName: String, costMs: Long) {
        costTimeLiveData.postValue(projectName to costMs)
    }

    /**
     * The pre-load carries weight 0.95 and the build 0.05; both child projects are created before
     * the outer project starts.
     */
    private fun startLoadAll() {
        stateLiveData.value = Companion.START_LOAD
        progressLiveData.value = 0
        progressManager.reset()

        val preLoadTask = buildPreLoadTask()

        // buildBuildTask reads the song folder's readiness now, before the pre-load downloads have
        // run.
        val buildTask = buildBuildTask()

        loadTask = RecordLoadBuilder()
                .setProjectName("ProjectLoadAll")
                .setProjectListener(projectListener)
                .addTask("ProjectLoadAllPre", 0.95f, preLoadTask)
                .addTask("ProjectLoadAllBuild", 0.05f, buildTask)
                .getTask()
        loadTask?.start()
    }

    /**
     * The five top-level tasks weigh 0.1 (lyrics), 0.1 (song), 0.3 (instrument), 0.4 (pad) and 0.1
     * (tone), summing to 1; the song group splits 0.5/0.5 and the pad group 0.2/0.2/0.6.
     */
    private fun buildPreLoadTask(): BaseLoadProject {
        // 创建下载任务组
        resourceProvider.buildPatDownloads(currentIndex)

        val productionBuilder = RecordLoadProjectBuilder()
                .setProjectName("ProjectLoadAllPre")
                .addTask("歌词下载", 0.1f, NoteDownloadTask(resourceProvider.buildLyricDownload()))

        val useGroup = RecordLoadGroupTask2()
        useGroup.addChild(
                "歌曲资源下载-子任务",
                0.5f,
                NoteDownloadTask(resourceProvider.buildSongDownload())
        )
        useGroup.addChild(
                "歌曲资源解压-子任务",
                0.5f,
                ResourceUnzipTask(resourceProvider.buildSongPathInfo())
        )
        productionBuilder.addTask("歌曲资源加载", 0.1f, useGroup)

        val instGroupTask = RecordLoadGroupTask2()
        instGroupTask.addChild(
                "乐器资源下载-子任务",
                0.3f,
                NoteDownloadTask(resourceProvider.buildInstDownload(currentIndex))
        )
        instGroupTask.addChild(
                "乐器资源解压-子任务",
                0.2f,
                ResourceUnzipTask(resourceProvider.buildInstPathInfo(currentIndex))
        )
        instGroupTask.addChild(
                "乐器资源解码-子任务",
                0.4f,
                Mp3DecodeTask(resourceProvider.buildInstDirInfo(currentIndex))
        )
        instGroupTask.addChild(
                "乐器音符参数构建",
                0.1f,
                PcmFileLoadTask(resourceProvider.buildInstChordPath(currentIndex))
        )
        productionBuilder.addTask("乐器资源加载", 0.3f, instGroupTask)


        val padControlTask = RecordLoadGroupTask2()
        padControlTask.addChild(
                "氛围音资源下载-子任务",
                0.2f,
                NoteDownloadTask(resourceProvider.buildPadDownload())
        )
        padControlTask.addChild(
                "氛围音资源解压-子任务",
                0.2f,
                ResourceUnzipTask(resourceProvider.buildPadPathInfo())
        )
        padControlTask.addChild(
                "氛围音资源解码-子任务",
                0.6f,
                Mp3DecodeTask(resourceProvider.buildPadDirInfo())
        )
        productionBuilder.addTask("氛围音资源加载", 0.4f, padControlTask)


        productionBuilder.addTask("找调资源下载", 0.1f, NoteDownloadTask(resourceProvider.buildGuideDownload()))

        return productionBuilder.build()
    }


    /**
     * A single pad note step with weight 1, using the "pad" directory under padFilePath and the
     * song parameters from buildSongParamModel.
     */
    private fun buildBuildTask(): BaseLoadProject {
        // 构建
        val padDir = JindBandFileManager.getInstance().padFilePath + File.separator + "pad"

        val easyReady = buildSongParamModel()

        val buildBuilder = RecordLoadProjectBuilder()
                .setProjectName("ProjectLoadAllBuild")

        buildBuilder.addTask("氛围音参数构建", 1f, ChordNoteLoadTask(padDir, easyReady))
        return buildBuilder.build()
    }

    /**
     * Does nothing without a network, when id is 8760 with an empty video_url, or when
     * bkgVideoPath already holds a non-empty path; a null value counts as empty.
     */
    fun loadBkgMovie(bkgMovie: BkgMovieResp) {
        if (NetworkUtil2.isNetworkAvailable()) {

            if (bkgMovie.id == 8760L && bkgMovie.video_url.isEmpty()) {
                // 8760且视频地址为空时不加载背景
                return;
            } else if (bkgVideoPath.value?.isEmpty() != false) {
                //判断视频是否存在
                if (bkgMovie.id == 0L) {
                    // Id 0 uses the bundled "demo" mp4 from ResourceFileManager instead of
                    // downloading.
                    val bkgMoviesPath = ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_MP4)
                    bkgVideoPath.value = bkgMoviesPath
                } else {
                    val videoName = WhaleBkgMovieFileManager.instance.getFileName(bkgMovie.id.toString(), WhaleFileType.FILE_TYPE_MP4)
                    val videoPath = bkgMovieLoader.resolvePath(videoName)
                    // A cached file is used only when it exists and has non-zero length; otherwise
                    // it is downloaded under the same file name.
                    if (FileUtil.exists(videoPath) && File(videoPath).length() > 0) {
                        bkgVideoPath.value = videoPath
                    } else {
                        //不存在则下载
                        if (bkgDownloadTask != null) {
                            // 已经在下载内
                            bkgMovieLoader.cancelDownload(bkgDownloadTask as DownloadTask)
                            bkgDownloadTask = null
                        }
                        // The returned task is kept so that a later call or onCleared can cancel
                        // it.
                        bkgDownloadTask = bkgMovieLoader.download(
                                DownloadRequest(bkgMovie.video_url, videoName),
                                false,
                                object : WhaleDownloadManager.IDownloadListener {
                                    override fun onProgress(total: Float, progress: Float) {

                                    }

                                    override fun onDownloadSuccess(url: String, path: String) {
                                        bkgVideoPath.value = path
                                        LogTrack.info(TAG, "onDownloadSuccess bkgMovie $path")
                                    }

                                    // Failures are only logged; bkgVideoPath stays unset, so a
                                    // later call will try again.
                                    override fun onDownloadFail(url: String, e: Exception?, error: DownloadError) {
                                        LogTrack.info(TAG, "onDownloadFail: ${error.code}, ${Gson().toJson(error.data)}")
                                    }
                                }
                        )
                        return
                    }
                }
            }
        }
    }

    /**
     * Stops the shared progress manager and cancels loadTask and any background download; a task
     * started by loadChordParam is not held here.
     */
    override fun onCleared() {
        progressManager.setPaused(true)
        progressManager.reset()
        loadTask?.cancel()
        bkgDownloadTask?.cancel()
        super.onCleared()
    }

    companion object {

        private const val TAG = "JingBandV5LoadViewModel"

        /**
         * START_LOAD and START_INST both equal 4, so stateLiveData observers see the same code for
         * either start; 5 follows progress completion and 6 follows a failure outside the
         * instrument project.
         */
        const val START_LOAD = 4

        const val LOAD_ERROR = 6

        const val START_INST = 4

        const val LOAD_PLAY_INST_DONE = 5

    }

    /**
     * Posts error 1 when the pad folder or this song's configuration folder is not a valid local
     * file.
     */
    fun ensureResources() {
        if (!isPadReady() || !isSongConfReady()) {
            errorLiveData.postValue(1)
        }
        isPadReady()
    }

    private fun isPadReady(): Boolean {
        return JingBandCacheHelper.isLocalFileValid(JindBandFileManager.getInstance().padFilePath)
    }

    fun isSongMp3Ready(): Boolean {
        // With no songDetail the id is formatted as the text "null", and the path is built from
        // that.
        val mp3Path = JindBandFileManager.getInstance().getGuideFilePath(songDetail?.id.toString(), WhaleFileType.FILE_TYPE_MP3)
        return JingBandCacheHelper.isLocalFileValid(mp3Path)
    }

    private fun isSongConfReady(): Boolean {
        val songFolderPath = JindBandFileManager.getInstance().getSongFilePath(songDetail?.id.toString() + "/")
        return JingBandCacheHelper.isLocalFileValid(songFolderPath)
    }

    /** 和弦相关 **/
    private var chordParser = JingBandChordParser()

    private var chords = ArrayList<Chord>()

    private var chordInfos = ArrayList<ChordInfo>()

    val errorLiveData = MutableLiveData<Int>()

    val chordLiveData = MutableLiveData<Pair<ArrayList<Chord>, ArrayList<ChordInfo>>>()

    /**
     * Stores the pitch offset, then parses the current instrument's chords; error 1 is posted when
     * its chord file is missing, but parsing still goes on.
     */
    fun loadChords(noteDelay: Int) {
        setPitchOffset(noteDelay)
        playInstList?.get(currentIndex)?.let {
            if (!isPlayInstReady()) {
                // 乐器没有下载
                errorLiveData.postValue(1)
            }

            // 解析和弦
            val parser = JingBandChordParser()
            val chordFilePath = JindBandFileManager.getInstance().getPlayInstFilePath(it.playInstId) + "/" + it.playInstChordMapParsePath
            LogTrack.debug("JingBandEasyReadyViewModel", chordFilePath)

            val chords = parser.parseChords(chordFilePath)
            // The song parameters come from buildSongParamModel, so they include the pitch offset
            // just set.
            val chordInfos = parser.parseChordInfos(buildSongParamModel().param, true)
            // A null or empty result from either parse posts error 2 and leaves the previous
            // chords and chordInfos in place.
            if (chords?.isEmpty() != false || chordInfos?.isEmpty() != false) {
                errorLiveData.postValue(2)
                return
            }
            // The lists are published and stored for getChord and getChordInfo only after both
            // parses succeed.
            chordLiveData.postValue(chords to chordInfos)
            this.chords = chords
            this.chordInfos = chordInfos
        }
    }

    /**
     * Runs a standalone pad note task outside loadTask; on success it stores the pad notes and
     * calls callback with buildChordParam, and on failure callback is never called.
     */
    fun loadChordParam(noteDelay: Int, callback: (ChordParam) -> Unit) {
        setPitchOffset(noteDelay)
        // 构建
        val padDir = JindBandFileManager.getInstance().padFilePath + File.separator + "pad"
        val load = ChordNoteLoadTask(padDir, buildSongParamModel())
        load.listener = (object : RecordLoadTaskListener {
            override fun onSuccess(taskName: String, response: Any?, costTime: Long) {
                setPadNoteParams(parseNoteParams(response))
                callback(buildChordParam())
            }

            override fun onProgress(taskName: String, progress: Int) {
            }

            override fun onFailed(taskName: String, errorMessage: String) {
            }

            override fun onChildTaskFinish(taskName: String, response: Any?, costTime: Long) {
            }

        })
        load.execute()
    }

    /**
     * 当前乐器的和弦文件是否存在
     */
    private fun isPlayInstReady(): Boolean {
        // An empty list gives false; a null list skips this check and still ends at false, because
        // get on a null list yields null; a negative index also gives false.
        if (playInstList?.isEmpty() == true) {
            return false
        }
        val index = currentIndex
        if (index >= 0) {
            // Lowers currentIndex to at most the list size, or 0 for a null list, before reading
            // the entry.
            currentIndex = currentIndex.coerceAtMost(playInstList?.size ?: 0)
            playInstList?.get(currentIndex)?.let {
                val chordFilePath = JindBandFileManager.getInstance().getPlayInstFilePath(it.playInstId) + "/" + it.playInstChordMapParsePath
                LogTrack.debug("JingBandEasyReadyViewModel", chordFilePath)
                return chordFilePath.isNotBlank() && FileUtil.exists(chordFilePath)
            }
        }
        return false
    }

    /**
     * 设置音高
     *
     * @param pitchOffset
     */
    fun setPitchOffset(pitchOffset: Int) {
        this.pitchOffset = pitchOffset
    }

    /**
     * Builds a fresh SongParam on every call from songDetail and pitchOffset; the ready flag tells
     * whether the song folder was valid at call time. Start and end times fall back to 0 when the
     * detail or value is absent.
     */
    fun buildSongParamModel(): SongParamModel {
        val songParam = SongParam()
        // 音频参数
        songParam.audioParam = AudioParam()

        val less = JindBandFileManager.getInstance().getSongFilePath(songDetail?.id.toString() + "/")
        val ready = JingBandCacheHelper.isLocalFileValid(less)

        songParam.songConfFolder = less

        songParam.pitchOffset = pitchOffset

        songParam.startTimeMs = songDetail?.whaleBandStartTime?.toInt() ?: 0
        songParam.endTimeMs = songDetail?.whaleBandEndTime?.toInt() ?: 0


        return SongParamModel(ready, songParam)
    }

    /**
     * 根据时间线获取对应的chord
     */
    fun getChord(cTime: Int): Chord? {

        // Looks up the chord by the info's upper name. When upper and bass are both set and start
        // with different characters, the full chord name is looked up and its non-empty
        // composeNotes are copied onto the upper chord. For example, upper "C" with bass "G" runs
        // this lookup, while upper "C" with bass "C#" shares the first character and skips it.
        var chordInfo = getChordInfo(cTime)
        var chord = if (chordInfo != null) {
            chordParser.getChordByChordName(chordInfo.upper, chords)
        } else {
            null
        }

        chordInfo?.let {
            if (it.upper.isNotEmpty()
                    && it.bass.isNotEmpty()
                    && it.upper != it.bass
                    && it.upper.substring(0, 1) != it.bass.substring(0, 1)) {

                val composeChords = chordParser.getChordByChordName(it.chord, chords)
                Log.e("JingBandV5LoadViewModel", "---- composeChord  chord:${it.chord}  " +
                        "upper:${it.upper}  bass:${it.bass}   " +
                        "upper-notes:${chord!!.notes.size}   " +
                        "upper-composeNotes:${chord.composeNotes.size}  " +
                        "|  composeNotes:${composeChords?.composeNotes?.size}  " +
                        "notes:${composeChords?.notes?.size}")

                if (composeChords != null && composeChords.composeNotes?.isNotEmpty() == true && chord != null) {
                    chord.composeNotes = composeChords.composeNotes
                }
            }
        }

        return chord
    }

    /**
     * 获取时间对应的和弦信息
     */
    fun getChordInfo(cTime: Int): ChordInfo? {
        // Returns the first entry, in list order, whose end times 1000 exceeds cTime, otherwise
        // the last entry, and null when no chords are loaded. With ends 2 and 5, cTime 3000 gives
        // the second entry, and cTime 6000 falls back to the last entry, which is also the second.
        if (chordInfos.isNotEmpty()) {
            var chordInfoIndex: ChordInfo? = null
            for (aChordInfo in chordInfos) {
                if (cTime < aChordInfo.end * 1000) {
                    chordInfoIndex = aChordInfo
                    break
                }
            }
            if (chordInfoIndex == null) {
                chordInfoIndex = chordInfos[chordInfos.size - 1]
            }
            return chordInfoIndex
        }
        return null
    }

}
