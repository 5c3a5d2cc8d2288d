/*
 * Drives the easy mode of the band ready screen. Online it fetches genre and instrument data
 * through a zipped request, and offline it reads them from the cache; either way it stores them as
 * position-keyed maps in LiveData and builds song, engine and download parameters from the
 * selected entry. Chord data is prepared by decoding the play instrument's mp3 notes to pcm on
 * worker threads and adding a hihat sample, and the resulting ChordParam is handed back on the
 * main handler. parseChordsAndInfos must run before getChordAt or getChordInfoAt return anything,
 * since both read the lists it stores.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.widget.Toast
import com.sl.whale.TheApplication
import com.sl.whale.audioengine.audiodecoder.AudioDecodeTask
import com.sl.whale.audioengine.recording.jingband.helper.JingBandChordParser
import com.sl.whale.audioengine.recording.jingband.model.AudioNoteParam
import com.sl.whale.audioengine.recording.jingband.model.AudioParam
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.audioengine.recording.jingband.model.ChordInfo
import com.sl.whale.audioengine.recording.jingband.model.ChordParam
import com.sl.whale.audioengine.recording.jingband.model.EngineParam
import com.sl.whale.audioengine.recording.jingband.model.GuideMelodyParam
import com.sl.whale.audioengine.recording.jingband.model.PlayModeListParam
import com.sl.whale.audioengine.recording.jingband.model.PlayModeParam
import com.sl.whale.audioengine.recording.jingband.model.SongParam
import com.sl.whale.common.util.NumberUtil
import com.sl.whale.common.util.SDCardUtil
import com.sl.whale.common.util.extension.ResultEmpty
import com.sl.whale.common.util.extension.ResultValue
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.component.lazyresource.repository.LazyResourceRepository
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.manager.MelodyGuidePianoPath
import com.sl.whale.module.produce.jingband.model.EngineParamModel
import com.sl.whale.module.produce.jingband.model.JingBandGenreAndInstInfoModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyLevelModel
import com.sl.whale.module.produce.jingband.model.JingGuideResourceModel
import com.sl.whale.module.produce.jingband.model.JingResourceDownTask
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.model.SongParamModel
import com.sl.whale.module.produce.jingband.util.JingResourceDownloadHelper
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Supplies the easy-mode load path and parameter builders through its overrides of
 * JingBandReadyViewModel.
 */
class JingBandEasyReadyViewModel : JingBandReadyViewModel() {
    /**
     * Guide melody resources from the last network response, set by GenreInfoSubscriber.
     * buildEngineParam reads only the first entry, and prepareDownloads queues all of them.
     */
    internal var guideResources: List<JingGuideResourceModel>? = null
    /**
     * Genres keyed by their position in the stored list, filled by storeGenreAndInstLists.
     */
    var genreMapLiveData = MutableLiveData<LinkedHashMap<Int, JingEasyGenreModel>>()
        private set
    /**
     * Play instruments keyed by position, so keys run from 0 to size - 1.
     */
    var playInstMapLiveData = MutableLiveData<LinkedHashMap<Int, PlayInstModel>>()
        private set
    /**
     * Updated by prepareDownloads to the index whose id matches playinstId.
     */
    var selectedPlayInstIndexLiveData = MutableLiveData<Int>()
        private set
    val genreListLiveData = MutableLiveData<List<JingEasyGenreModel>>()
    /**
     * Seconds from the start of decoding to the chord param build, posted from a worker thread.
     */
    val elapsedSecondsLiveData = MutableLiveData<Float>()
    private var selectedIndex: Int = -1
    private var selectedPlayInstId = ""
    /**
     * Posts 1 when the chord map file is missing and 2 when parsing yields no chords or no infos.
     */
    val errorCodeLiveData = MutableLiveData<Int>()
    val chordsLiveData = MutableLiveData<Pair<ArrayList<Chord>, ArrayList<ChordInfo>>>()
    /**
     * Last parsed chords and infos, read by getChordAt and getChordInfoAt; they stay empty until
     * parseChordsAndInfos succeeds.
     */
    private var chords = ArrayList<Chord>()
    private var chordInfos = ArrayList<ChordInfo>()
    private var currentChordInfo: ChordInfo? = null
    /**
     * Used only by getChordAt to resolve chord names.
     */
    private val chordParser = JingBandChordParser()
    /**
     * Set when mp3 decoding starts and reset to 0 by updateElapsedTime.
     */
    private var decodeStartTimeMs: Long = 0L
    /**
     * Result handling, including the error state and storage, happens in GenreInfoSubscriber.
     */
    override fun loadInitData() {
        val buildInitObservable = buildInitObservable()
        RxApi.execute(this, buildInitObservable, GenreInfoSubscriber(this))
    }

    private fun buildInitObservable(): Observable<BaseResp<JingBandGenreAndInstInfoModel>> {
        // Joins the genre ids with commas, e.g. ids 3, 7 and 9 become "3,7,9".
        val sb = StringBuilder()
        val list = genreListLiveData.value
        if (list != null && list.isNotEmpty()) {
            for ((index, model) in list.withIndex()) {
                if (index > 0) {
                    sb.append(",")
                }
                sb.append(model.genreId)
            }
        }
        val genreInfoObservable =
            jingBandApi.getEasyGenreInfo(songId.toString(), sb.toString())
        // The remote config is requested under "whaleBand", the same group that parsePlayInstList
        // reads back.
        val remoteConfigService =
            ApiServiceFactory.getInstance().create(LazyResourceRepository::class.java)
        val instInfoObservable =
            remoteConfigService.getRemoteConfig(
                "whaleBand",
                0,
                TheApplication.getApplication().appVersionForAPI
            )
        // zip emits only after both requests have emitted, and an error from either one goes to
        // the subscriber's onError.
        return Observable.zip(
            genreInfoObservable,
            instInfoObservable,
            GenreInfoZipper
        )
    }

    /**
     * Builds one PlayInstModel per map under configGroups["whaleBand"]["playInstList"], in source
     * order. A missing group or key gives an empty list, which the subscriber treats as an error.
     */
    internal fun parsePlayInstList(bean: RemoteConfigBean?): List<PlayInstModel> {
        val playInstList = bean?.configGroups?.get("whaleBand")?.get("playInstList")
        if (playInstList != null) {
            val modelList = ArrayList<PlayInstModel>()
            for (map in playInstList) {
                modelList.add(PlayInstModel(map))
            }
            return modelList
        }
        return emptyList()
    }

    override fun onSongDetailReady(data: KTVSongDetailResp) {
        // The easy genre list is stored first because buildInitObservable reads it to build the id
        // query.
        genreListLiveData.setValue(data.easyGenreList)
        songDetailData.setValue(data)
        if (NetworkUtil2.isNetworkConnected()) {
            loadInitData()
        } else {
            // Offline, the ids come from jingGenreList rather than easyGenreList.
            val ids = ArrayList<Int>()
            data.jingGenreList?.forEach {
                ids.add(it.genreId)
            }
            JingBandCacheHelper.loadGenreAndInstLists(
                ids,
                emptyList()
            ) { genreList, instList ->
                if (genreList.isEmpty() || instList.isEmpty()) {
                    // The lists are still stored after the error state is set, so the maps can end
                    // up empty.
                    errorState.setValue(6)
                }
                storeGenreAndInstLists(genreList, instList)
            }
        }
    }

    /**
     * exist reports whether the folder for the current song id is valid locally. The param fields
     * are filled only when the genre map is present; otherwise they keep their defaults. Missing
     * start or end times become 0.
     */
    override fun buildSongParam(pitchOffset: Int): SongParamModel {
        val param = SongParam()
        param.audioParam = AudioParam()
        val list = genreMapLiveData.value
        var songFilePath =
            JindBandFileManager.lazyInstance.getSongFilePath("${songDetailData.value?.id}/")
        var exist: Boolean = JingBandCacheHelper.isLocalFileValid(songFilePath)
        if (list != null) {
            param.songConfFolder = songFilePath
            param.pitchOffset = pitchOffset
            param.speed = 1f
            param.recordGuideMelody = false
            param.startTimeMs = songDetailData.value?.whaleBandStartTime?.toInt() ?: 0
            param.endTimeMs = songDetailData.value?.whaleBandEndTime?.toInt() ?: 0
        }
        return SongParamModel(exist, param)
    }

    /**
     * Returns false with a blank param when no genres are stored. Returns true with a blank param
     * when the map has no entry at the given index.
     */
    override fun buildEngineParam(selectedPlayInstIndex: Int): EngineParamModel {
        val param = EngineParam()
        val list = genreMapLiveData.value
        var localResourceExist = true
        if (list == null || list.isEmpty()) {
            return EngineParamModel(false, param)
        }
        // selectedPlayInstIndex is used as the key into the position-keyed genre map.
        val genreModel = list[selectedPlayInstIndex]
        if (genreModel == null) {
            return EngineParamModel(localResourceExist, param)
        }
        param.genreId = genreModel.genreId
        val listPlayModeParam = ArrayList<PlayModeListParam>()
        genreModel.genreDetail?.forEach {
            it.levelList?.forEach { level ->
                if (level.level != "0") {
                    // Reached only for real levels, since the level "0" placeholders added by
                    // storeGenreAndInstLists are skipped. Non-numeric group or level ids become 0,
                    // and onStage counts only when it is exactly "1".
                    val playModeListParam = PlayModeListParam()
                    playModeListParam.groupId = NumberUtil.parseIntOrZero(it.groupId)
                    playModeListParam.levelId = NumberUtil.parseIntOrZero(level.level)
                    playModeListParam.isOnStage = level.onStage == "1"
                    val listPlayMode = ArrayList<PlayModeParam>()
                    level.playmodeList?.forEach {
                        PlayModeParam()
                    }
                    playModeListParam.playModeParams = listPlayMode.toTypedArray()
                    listPlayModeParam.add(playModeListParam)
                }
            }
        }
        param.playModeListParams = listPlayModeParam.toTypedArray()

        // These defaults apply when no guide resource exists: centred pan, volume -12, play mode
        // -1 and the bundled piano sfz path.
        val guideMelodyParam = GuideMelodyParam()
        guideMelodyParam.defaultPan = 0f
        guideMelodyParam.defaultVolume = -12f
        guideMelodyParam.playModeId = -1
        guideMelodyParam.libraryPath = MelodyGuidePianoPath.getPianoSfzPath()
        guideMelodyParam.isOnStage = true

        // Only the first guide resource is used. Its file sits under its resource id folder at its
        // parsed url, and localResourceExist then reflects that file alone.
        if (guideResources?.isNotEmpty() == true) {
            val guideResource = guideResources!![0]
            guideMelodyParam.defaultPan = guideResource.pan
            guideMelodyParam.playModeId = -1
            guideMelodyParam.defaultVolume = guideResource.volume
            val filePath =
                "${JindBandFileManager.lazyInstance.getResourceFilePath(
                    guideResource.resourceInfo?.resourceId ?: ""
                )}/${guideResource.resourceInfo?.resourceParseUrl}"
            localResourceExist = JingBandCacheHelper.isLocalFileValid(filePath)
            guideMelodyParam.libraryPath = filePath
        }
        // If the path is not on disk as given, .sfz is appended, e.g. ".../guide" becomes
        // ".../guide.sfz"; the new path is not checked again.
        if (!File(guideMelodyParam.libraryPath).exists()) {
            guideMelodyParam.libraryPath = "${guideMelodyParam.libraryPath}.sfz"
        }
        param.guideMelodyParam = guideMelodyParam
        return EngineParamModel(localResourceExist, param)
    }

    /**
     * Rebuilds the selected genre's download task list in place. Tasks are keyed by file type
     * abbreviation plus id, so a pack or resource shared by several play modes is queued once, and
     * the list keeps first-insertion order.
     */
    fun prepareDownloads(selectedPlayInstIndex: Int, download: Boolean = false) {
        val list = genreMapLiveData.value
        if (list == null || list.isEmpty()) {
            return
        }
        // A missing entry at the index returns before any list is touched.
        val genreModel = list[selectedPlayInstIndex] ?: return
        val list1 = genreModel.mDownLoadModelList
        // The list is cleared before the early returns below, so each of them leaves it empty.
        list1.clear()
        if (genreModel.genreDetail.isNullOrEmpty()) {
            return
        }
        val map = LinkedHashMap<String, JingResourceDownTask>()
        genreModel.genreDetail?.forEach {
            it.levelList?.forEach { level ->
                if (level.playmodeList.isNullOrEmpty()) {
                    // Skips only this level; the remaining levels and groups are still processed.
                    return@forEach
                } else {
                    level.playmodeList?.forEach levelPlayMode@{ playMode ->
                        // one invalid play mode aborts the whole download preparation
                        if (playMode.checkUnValid()) {
                            return
                        }
                        val patInfo = playMode.patInfo
                        val resourceInfo = playMode.resourceInfo
                        // Pat packs and resource zips use different abbreviations, so an equal id
                        // in each kind does not collide.
                        patInfo?.instPackId?.let {
                            map["${WhaleFileType.FILE_TYPE_PATS.getAbbreviation()}$it"] =
                                JingResourceDownloadHelper.createPatTask(patInfo)
                        }
                        resourceInfo?.resourceId?.let {
                            map["${WhaleFileType.FILE_TYPE_ZIP.getAbbreviation()}$it"] =
                                JingResourceDownloadHelper.createEasyResourceTask(resourceInfo)
                        }
                    }
                }
            }
        }
        // With download set, guide resources and the selected play instrument are queued as well.
        if (download) {
            guideResources?.forEach {
                val resourceInfo = it.resourceInfo
                resourceInfo?.resourceId?.let { id ->
                    map["${WhaleFileType.FILE_TYPE_ZIP.getAbbreviation()}$id"] =
                        JingResourceDownloadHelper.createEasyResourceTask(resourceInfo)
                }
            }
            val playInstMap = playInstMapLiveData.value
            if (playInstMap != null && playInstMap.isNotEmpty()) {
                val selectedPlayInstList = mutableListOf<PlayInstModel?>()
                // Every entry whose id equals playinstId updates the selected index and id. With
                // duplicates, the last match wins for those two, while the task below uses the
                // first match.
                for (index in 0 until playInstMap.size) {
                    val playInst = playInstMap[index]
                    if (playinstId == playInst?.playInstId) {
                        selectedPlayInstList.add(playInst)
                        selectedPlayInstIndexLiveData.setValue(index)
                        selectedPlayInstId = playInst.playInstId
                    }
                }
                // Falls back to the first play instrument when nothing matches; a null id is keyed
                // as "0".
                val selectedPlayInst =
                    if (selectedPlayInstList.isNotEmpty()) selectedPlayInstList[0] else playInstMap[0]
                val playInstId = selectedPlayInst?.playInstId ?: "0"
                map["${WhaleFileType.FILE_TYPE_ZIP.getAbbreviation()}$playInstId"] =
                    JingResourceDownloadHelper.createPlayInstTask(selectedPlayInst)
            }
        }
        list1.addAll(map.values)
    }

    /**
     * Mutates the given models in place, so calling this twice on the same models adds a second
     * level "0" entry. Each non-empty level list gets a level "0" entry at its head. Every level
     * takes its group id, the first-group type only under the first detail, and select from
     * onStage.
     */
    internal fun storeGenreAndInstLists(
        list: List<JingEasyGenreModel>,
        list1: List<PlayInstModel>
    ) {
        val linkedHashMap = LinkedHashMap<Int, JingEasyGenreModel>()
        list.forEachIndexed { index, value ->
            value.genreDetail?.forEachIndexed { i, detail ->
                if ((detail.levelList?.size ?: 0) > 0) {
                    detail.levelList?.add(
                        0,
                        JingEasyLevelModel(
                            "0",
                            "",
                            arrayListOf()
                        )
                    )
                }
                detail.levelList?.forEach {
                    it.groupId = detail.groupId
                    it.type =
                        if (i == 0) JingEasyLevelModel.TYPE_FIRST_GROUP else JingEasyLevelModel.TYPE_OTHER_GROUP
                    it.select = it.onStage
                }
            }
            linkedHashMap[index] = value
        }
        // The genre map is posted while the instrument map is set directly, so the instrument map
        // becomes visible first, and this must run on the main thread.
        genreMapLiveData.postValue(linkedHashMap)
        val linkedHashMap1 = LinkedHashMap<Int, PlayInstModel>()
        list1.forEachIndexed { index, model ->
            linkedHashMap1[index] = model
        }
        playInstMapLiveData.setValue(linkedHashMap1)
    }

    /**
     * Null models count as valid. An invalid engine model returns false at once; otherwise the
     * result follows the song model.
     */
    fun isParamsValid(songParamModel: SongParamModel?, engineParamModel: EngineParamModel?): Boolean {
        var valid = true
        songParamModel?.let { if (!it.isValid()) {
            ResultValue(Unit)
            valid = false
        } else {
            ResultEmpty
            valid = true }
        }
        engineParamModel?.let {
            if (!engineParamModel.isValid()) {
                ResultValue(Unit)
                return false
            } else {
                ResultEmpty
            }
        }
        return valid
    }

    /**
     * The callback is posted to the main handler because the chord param may be built on a worker
     * thread.
     */
    fun prepareChordParam(selectedPlayInstIndex: Int?, completeCallback: ((ChordParam) -> Unit)) {
        val context  = BaseApplication.getApplication()
        startDecodeMp3Files(context, selectedPlayInstIndex) { chordParam ->
            mainHandler.post {
                completeCallback(chordParam)
            }
        }
    }

    private fun startDecodeMp3Files(
        context: Context,
        selectedPlayInstIndex: Int?,
        function: ((ChordParam) -> Unit)
    ) {
        // The callback is invoked only when the index lies within the map, the entry exists and
        // the note directory exists; otherwise it is never called.
        val param = ChordParam()
        try {
            val playInstMap = playInstMapLiveData.value
            if (playInstMap != null && selectedPlayInstIndex != null && playInstMap.size > selectedPlayInstIndex) {
                val playInstBean = playInstMap[selectedPlayInstIndex]
                if (playInstBean != null) {
                    param.chordId = playInstBean.playInstId
                    // The note directory is the play instrument folder plus the first segment of
                    // its chord map parse path, e.g. "notes/map.txt" gives "<folder>/notes".
                    var dirPath =
                        "${JindBandFileManager.lazyInstance.getPlayInstFilePath(playInstBean.playInstId)}/"
                    val chordMapPaths =
                        playInstBean.playInstChordMapParsePath.split("/")
                    if (chordMapPaths.isNotEmpty()) {
                        dirPath = "$dirPath${chordMapPaths[0]}"
                    }
                    LogTrack.log(
                        "JingBandEasyReadyViewModel --- 1",
                        dirPath
                    )
                    val dir = File(dirPath)
                    if (dir.exists()) {
                        val listFiles = dir.listFiles()
                        val fileList = ArrayList<File>()
                        // Only mp3 files without a pcm sibling are queued, e.g. C4.mp3 is skipped
                        // when C4.pcm exists.
                        listFiles.forEach { file ->
                            if (file.extension == "mp3") {
                                val mp3AbsolutePath = file.absolutePath
                                val toFilePath =
                                    "${mp3AbsolutePath.replace(".mp3", "")}.pcm"
                                val exists = File(toFilePath).exists()
                                if (!exists) {
                                    fileList.add(file)
                                }
                            }
                        }
                        // When everything is already decoded, the param is built on a worker
                        // thread and decodeStartTimeMs is left as it was.
                        if (fileList.isEmpty()) {
                            val task = AudioDecodeTask(BaseApplication.getApplication())
                            runAsync {
                                buildChordParamFromPcm(dirPath, param, task, function)
                            }
                        } else {
                            // Start time for the elapsed seconds that updateElapsedTime reports.
                            decodeStartTimeMs = System.currentTimeMillis()
                            val taskList = CopyOnWriteArrayList<AudioDecodeTask>()
                            fileList.forEach { file ->
                                decodeMp3File(file, taskList, dirPath, param, function)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Only failures on this thread land here; work started inside runAsync is outside this
            // try.
            Toast.makeText(context, "初始化资源失败，请重新打开页面", Toast.LENGTH_LONG).show()
            return
        }
    }

    /**
     * Decodes one mp3 to a pcm file of the same base name on a worker thread, and tracks the task
     * in taskList while it runs.
     */
    private fun decodeMp3File(
        file: File,
        taskList: CopyOnWriteArrayList<AudioDecodeTask>,
        dirPath: String,
        param: ChordParam,
        function: ((ChordParam) -> Unit)
    ) {
        val task = AudioDecodeTask(BaseApplication.getApplication())
        val mp3AbsolutePath = file.absolutePath
        val toFilePath = "${mp3AbsolutePath.replace(".mp3", "")}.pcm"
        taskList.add(task)
        runAsync {
            val ret = task.decodeFileSync(mp3AbsolutePath, toFilePath)
            taskList.remove(task)
            // A failed decode deletes the partial pcm and reports the code, but the build still
            // runs, so that note is absent from the result.
            if (ret < 0) {
                FileUtil.deleteFile(toFilePath)
                reportDecodeError(ret, mp3AbsolutePath, file)
            }
            // the last finished decode builds the chord param
            if (taskList.isEmpty()) {
                buildChordParamFromPcm(dirPath, param, task, function)
            }
        }
    }

    /**
     * Sends the result code, the mp3 path and whether the mp3 still exists to the full-link
     * monitor as a decode error.
     */
    private fun reportDecodeError(
        ret: Int,
        mp3AbsolutePath: String,
        file: File
    ) {
        val errDetail = BaseMonitor.toJsonWithBaseInfo(
            hashMapOf(
                "resultCode" to ret,
                "mp3FilePath" to mp3AbsolutePath,
                "mp3FileExists" to file.exists()
            )
        )
        WhaleFullLinkMonitor.instance.reportError(
            errDetail,
            WhaleFullLinkMonitor.FullLinkErrorType.JingBandDecodeError,
            "Jing乐队pcm解码错误"
        )
    }

    /**
     * Runs on a worker thread. Every pcm file in the directory becomes a note whose id is the name
     * before the first dot, e.g. "C4.pcm" gives "C4", and then the hihat sample is appended. The
     * callback runs even when the directory is missing, with the note list left unset.
     */
    private fun buildChordParamFromPcm(
        dirPath: String,
        param: ChordParam,
        task: AudioDecodeTask,
        function: ((ChordParam) -> Unit)?
    ) {
        val params = ArrayList<AudioNoteParam>()
        // Called before the listing, so the elapsed time covers only decoding.
        updateElapsedTime()

        val pcmPathList = File(dirPath)
        if (pcmPathList.exists()) {
            pcmPathList.listFiles().forEach { file ->
                if (file.extension == "pcm") {
                    val noteParam = AudioNoteParam()
                    val nameSplit = file.name.split(".")
                    if (nameSplit.isNotEmpty()) {
                        try {
                            noteParam.noteId = nameSplit[0]
                            noteParam.notePath = file.absolutePath
                            params.add(noteParam)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            addHihatSample(task, params)

            param.audioNoteParams = params.toTypedArray()
            param.outPCMFilePath = ""
        }
        function?.invoke(param)
    }

    /**
     * Ensures a decoded hihat pcm exists, copying the bundled mp3 from assets and decoding it
     * synchronously when needed. The sample is added as note "-1" only if the pcm is present
     * afterwards.
     */
    private fun addHihatSample(
        task: AudioDecodeTask,
        params: ArrayList<AudioNoteParam>
    ) {
        val hihatSamplePCMPath =
            JindBandFileManager.lazyInstance.getFilePath(
                "hihat_sample",
                WhaleFileType.FILE_TYPE_PCM
            )
        val hihatSampleMp3Path =
            JindBandFileManager.lazyInstance.getFilePath(
                "hihat_sample",
                WhaleFileType.FILE_TYPE_MP3
            )
        if (!FileUtil.exists(hihatSamplePCMPath)) {
            if (!FileUtil.exists(hihatSampleMp3Path)) {
                SDCardUtil.instance.copyAssetFile(
                    "JingBand/hihat_sample.mp3",
                    hihatSampleMp3Path
                )
            }
            task.decodeFileSync(hihatSampleMp3Path, hihatSamplePCMPath)
        }
        if (FileUtil.exists(hihatSamplePCMPath)) {
            val hithatNoteParam = AudioNoteParam()
            hithatNoteParam.noteId = "-1"
            hithatNoteParam.notePath = hihatSamplePCMPath
            params.add(hithatNoteParam)
        }
    }

    /**
     * A null index selects entry 0. Chord infos are parsed from the song param built with
     * pitchOffset, so they depend on the current song detail.
     */
    fun parseChordsAndInfos(selectedPlayInstIndex: Int?, pitchOffset: Int) {
        val playInstMap = playInstMapLiveData.value
        if (playInstMap.isNullOrEmpty()) {
            return
        }
        val playInstModel: PlayInstModel? =
            playInstMapLiveData.value?.get(selectedPlayInstIndex ?: 0) ?: return
        playInstModel?.let {
            // A local parser is used here; the chordParser field serves getChordAt.
            val chordParser = JingBandChordParser()
            val chordsParsePath =
                "${JindBandFileManager.lazyInstance.getPlayInstFilePath(playInstModel.playInstId)}/${playInstModel.playInstChordMapParsePath}"
            LogTrack.log("JingBandEasyReadyViewModel", chordsParsePath)
            if (!FileUtil.exists(chordsParsePath)) {
                errorCodeLiveData.postValue(1)
                return
            }
            val chords: ArrayList<Chord>? =
                chordParser.parseChords(chordsParsePath)
            val chordInfos: ArrayList<ChordInfo>? =
                chordParser.parseChordInfos(
                    buildSongParam(pitchOffset).param
                )
            if (chords.isNullOrEmpty() || chordInfos.isNullOrEmpty()) {
                errorCodeLiveData.postValue(2)
                return
            }
            // chordsLiveData is set directly, so this must run on the main thread.
            chordsLiveData.setValue(Pair(chords, chordInfos))
            this.chords = chords
            this.chordInfos = chordInfos
            if (this.chordInfos.isNotEmpty()) {
                // currentChordInfo starts at the last info.
                currentChordInfo = this.chordInfos.last()
            }
        }
    }

    /**
     * Finds the info covering aheadMs and resolves its chord name against the parsed chords.
     * Returns null when no infos exist or the info has no chord name.
     */
    fun getChordAt(aheadMs: Int): Chord? {
        return getChordInfoAt(aheadMs)?.chord?.let { chordParser.getChordByChordName(it, chords) }
    }

    /**
     * Returns the first info whose end times 1000 exceeds the offset, or the last info when the
     * offset is past every end. E.g. with ends 2.0 and 4.5, an offset of 3000 gives the second
     * info, and 6000 also gives the second, as the last.
     */
    fun getChordInfoAt(currentAheadMs: Int): ChordInfo? {
        var chordInfo: ChordInfo? = null
        if (chordInfos.isEmpty()) {
            return chordInfo
        }
        for (it in chordInfos) {
            if (currentAheadMs < it.end * 1000) {
                chordInfo = it
                break
            }
        }
        if (chordInfo == null) {
            chordInfo = chordInfos.last()
        }
        return chordInfo
    }

    /**
     * E.g. a start of 10000 and a current time of 12500 post 2.5. A start of zero, or one not
     * earlier than now, posts 0. The start is reset, so the next call posts 0 unless decoding
     * starts again.
     */
    private fun updateElapsedTime() {
        var timeEllapse = 0L
        val currentDecodeTime = System.currentTimeMillis()
        if (decodeStartTimeMs != 0L && currentDecodeTime > decodeStartTimeMs) {
            timeEllapse = currentDecodeTime - decodeStartTimeMs
        }
        elapsedSecondsLiveData.postValue(timeEllapse.toFloat() / 1000)
        decodeStartTimeMs = 0
    }

}
