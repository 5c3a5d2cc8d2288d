/*
 * Downloads the lyric, song zip and genre or instrument resources for a whale band song and
 * reports progress, state codes and load time through LiveData. selectGenre or selectInstrument
 * sets sourceType, fills tasks, and asks JingResourceDownloadHelper.downloadTasks whether
 * everything is ready. If it is, finishLoading runs; otherwise startAllDownloads splits the
 * progress share among the tasks and starts each one from cache or network. Task progress is
 * summed into progressManager, whose completion callback also calls finishLoading. Any task
 * failure cancels the rest. loadComplete decides whether the lyric and zip tasks are prepared
 * again and which failure code is posted.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.LyricFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingband.constants.JingBandDownTask
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.BaseGenreModel
import com.sl.whale.module.produce.jingband.model.JingResourceDownTask
import com.sl.whale.module.produce.jingband.model.JingResourceDownTaskWithLiveData
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.util.JingResourceDownloadHelper
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 鲸鲸唱资源下载视图模型类
 * 
 * 该类负责管理鲸鲸唱资源下载的全过程，包括进度跟踪、
 * 任务调度、文件管理和下载状态处理。
 * 
 * 功能包括：
 * 1. 管理资源下载任务队列
 * 2. 处理下载进度和状态更新
 * 3. 跟踪和记录下载耗时
 * 4. 管理下载资源缓存
 * 5. 处理下载失败
 */
class JingBandLoadViewModel : KtxContext() {

    private val logTag = "JingBandLoadViewModel"
    
    // 初始任务列表
    private val initialTasks = arrayListOf(JingBandDownTask.LRC_PROGRESS, JingBandDownTask.ZIP_RESOURCE)

    // LiveData用于观察各种状态变化
    val lyricPathLiveData = MutableLiveData<String>()
    /**
     * Receives the values reported by progressManager, not raw per-task numbers.
     */
    val progressLiveData = MutableLiveData<Int>()
    /**
     * Codes posted here: 4 downloading, 5 finished, 6 general failure, 7 genre failure, 8
     * instrument failure.
     */
    val stateLiveData = MutableLiveData<Int>()
    val genreIdLiveData = MutableLiveData<Int>()
    /**
     * First is sourceType, second is the elapsed load time in seconds.
     */
    val timingLiveData = MutableLiveData<Pair<Int, Float>>()

    // 下载处理句柄和任务集合
    private val downloadHandles = ArrayList<DownloadTask?>()
    /**
     * Copy-on-write lets the progress sum iterate over a snapshot while download callbacks add
     * tasks or clear the list.
     */
    private val tasks = CopyOnWriteArrayList<JingResourceDownTask>()
    
    // 下载资源模型映射
    private val genreModels : HashMap<Int, BaseGenreModel> = HashMap()
    private val instModels : HashMap<Int, PlayInstModel> = HashMap()
    
    // 当前资源信息
    private var songDetail: KTVSongDetailResp? = null
    private var genreId: Int = 0
    private var instrumentId: Int = 0
    /**
     * Mode 3 picks the whale band lyric URL and a "_jing" lyric file name.
     */
    private var mode: Int = 0

    // 下载状态跟踪
    private var totalTarget: Int = 100  // 总进度目标
    private var startTime: Long = 0    // 开始时间戳
    /**
     * Once true, a later selection skips the lyric and zip tasks and cancels leftover tasks before
     * adding new ones; updateSongDetail sets it back to false.
     */
    private var loadComplete: Boolean = false // 加载完成标志
    /**
     * 1 means a genre load and 2 an instrument load; it picks the model marked done and the
     * failure code.
     */
    private var sourceType: Int = 0     // 状态来源类型

    // 进度回调
    private val progressCallback : WhaleProgressManager.IProgressCallback = object : WhaleProgressManager.IProgressCallback{
        override fun onProgress(progress: Int) {
            LogTrack.d(logTag, "onProgress-${progress}")
            progressLiveData.setValue(progress)
        }

        // Completion reported by the progress manager ends loading the same way as when the helper
        // finds every task already done.
        override fun onComplete() {
            finishLoading()
        }
    }

    // 进度管理器
    private val progressManager : WhaleProgressManager = WhaleProgressManager(progressCallback)
    
    //结束
    private fun finishLoading(){
        // Set first, so later failures go through updateFailureState.
        loadComplete = true

        // Only drops references; nothing is cancelled here.
        downloadHandles.clear()
        tasks.clear()

        // 记录加载时间
        recordTiming(sourceType)
        
        // 更新完成状态
        when (sourceType){
            1 -> {
                val currentModel = genreModels.get(genreId)
                if (currentModel != null) {
                    currentModel.hasDownSuccess = true
                }
            }

            2 -> {
                val currentModel = instModels.get(instrumentId)
                if (currentModel != null) {
                    currentModel.hasDownSuccess = true
                }
            }
        }

        stateLiveData.setValue(5)
    }

    /**
     * 更新歌曲详情并重置资源状态
     * <p>
     * 该方法会重置下载状态标记位，
     * cancel所有下载任务并更新当前歌曲详情。
     *
     * @param songDetail 要处理的歌曲详情
     */
    fun updateSongDetail(songDetail: KTVSongDetailResp?){
        // Clearing the flag makes the next selectGenre prepare the lyric and zip tasks for the new
        // song again.
        this.loadComplete = false
        totalTarget = 100
        this.songDetail = songDetail

        cancelDownloads()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setGenreModels(genreModels: HashMap<Int, out BaseGenreModel>?, genreId: Int) {
        this.genreModels.clear()
        if (genreModels != null) {
            this.genreModels.putAll(genreModels)
        }
        // Starts loading right away, so the models must be copied in before this call.
        this.selectGenre(genreId)
    }

    /**
     * Does not start anything; selectInstrument reads these models later.
     */
    fun setInstModels(instModels: HashMap<Int, PlayInstModel>?){
        this.instModels.clear()
        if (instModels != null) {
            this.instModels.putAll(instModels)
        }
    }

    /**
     * 启动模块所有下载任务
     *
     * 该方法会计算每个任务的进度占比并开始下载。
     * 总下载进度将分配给所有未分配进度的任务。
     */
    private fun startAllDownloads(){
        // Read by recordTiming when loading finishes.
        startTime = System.currentTimeMillis()
        stateLiveData.setValue(4)  // 设置为下载中状态

        progressLiveData.postValue(0)

        // With no tasks the state stays at 4 and nothing here calls finishLoading.
        if (tasks.isEmpty()){
            return
        }

        var emptyRadio: Int = 0     // 无进度分配的任务数量
        var totalRadio = 0          // 已分配的总进度
        tasks.forEach {
            if (it.radio == 0){
                emptyRadio++
            }

            totalRadio += it.radio
        }

        // 计算每个未分配任务应获得的进度
        var perRadio: Int = 0

        if (totalRadio <= 100 && emptyRadio > 0){
            // Integer division spreads what is left over the unassigned tasks: shares 20, 0 and 0
            // give (100 - 20) / 2 = 40 each, and shares 20, 0, 0 and 0 give 80 / 3 = 26 each. If
            // assigned shares already exceed 100, the unassigned tasks get 0.
            perRadio = Math.floor(((100 - totalRadio) / emptyRadio).toDouble()).toInt()
        }

        // 设置总目标进度
        totalTarget = totalRadio + perRadio * emptyRadio

        LogTrack.d(logTag, "每个Task的占比-${perRadio}-总进度-${totalTarget}")

        tasks.forEach {
            // 为无进度分配的任务设置进度
            if (it.radio == 0){
                it.radio = perRadio
            }

            // 开始下载未开始的任务
            if (!it.isDowning && !it.isComplete()){
                startTaskDownload(it)
            }
        }
    }

    //添加乐器任务
    private fun addInstTask(){
        if (loadComplete){
            // A finished earlier load is dropped, because cancelDownloads also empties tasks.
            cancelDownloads()
        }

        instModels.get(instrumentId)?.let {
            val task = JingResourceDownloadHelper.createPlayInstTask(it)
            tasks.add(task)
        }
    }

    //添加曲风任务
    private fun addGenreTasks(){
        if (loadComplete){
            cancelDownloads()
        }

        val currentModel = genreModels.get(genreId)

        currentModel?.mDownLoadModelList?.let {
            // An empty list adds nothing; a missing model adds nothing either.
            if (it.isEmpty()) return

            tasks.addAll(it)
        }
    }
    
    private fun cancelDownloads(){
        downloadHandles.forEach {
            // Null handles are skipped.
            it?.cancel()
        }

        tasks.clear()
        downloadHandles.clear()
    }

    /**
     * 启动单个任务的下载
     * <p>
     * 该方法负责启动单个下载任务，并设置下载进度回调和事件处理程序。
     * 它处理下载完成、失败和进度更新，以及相应地调用任务生命周期方法。
     * <p>
     * 下载功能:
     * 1. 任务生命周期管理： 启动、完成、失败状态
     * 2. 文件存在性检查以避免冗余下载
     * 3. 创建下载请求
     * 4. 下载进度跟踪和整体进度更新
     * 5. 下载成功、失败和进度的回调处理
     *
     * @param task 要下载的下载任务
     */
    private fun startTaskDownload(task: JingResourceDownTask){
        // Runs before the cache check, so both the cached and the network path begin with start
        // and end with complete or end.
        task.start()

        val manager = WhaleDownloadManager(task.downToLocalFile)
        val downPath = task.downloadFilePath()

        // A valid local file completes the task at once, with no request.
        if (!JingBandCacheHelper.isLocalFileValid(downPath)){
            val request = DownloadRequest(task.downUrl, task.fileName())
            LogTrack.d(logTag, "startDown-${task.fileName()}")

            val handle = manager.download(request, false, object : WhaleDownloadManager.IDownloadListener {
                override fun onProgress(length: Float, progress: Float) {
                    // 仅在未完成时更新进度
                    if (progress != 1.0f) {
                        val taskProgress = (task.radio * progress).toInt().coerceAtMost(100)
                        task.progress = taskProgress
                        updateOverallProgress()
                    }
                }

                override fun onDownloadSuccess(url: String, path: String) {
                    LogTrack.d(logTag, "downLoadSuccess-${path}")
                    // The helper's post-processing decides whether the task completes with this
                    // path or fails.
                    downloadWithCallbacks(task, path)
                }

                override fun onDownloadFail(url: String, exception: java.lang.Exception?, error: DownloadError) {
                    LogTrack.d(logTag, "onDownError---${url}---${exception}")
                    onTaskFailed(task)
                }
            })

            // Kept so cancelDownloads can stop this request.
            downloadHandles.add(handle)
        } else{
            LogTrack.d(logTag, "cacheExist-${downPath}")
            //缓存存在
            completeTask(task, downPath)
        }
    }

    /**
     * 处理已下载任务
     * <p>该方法是使用成功和失败回调处理已下载任务的主要处理程序
     *
     * @param task 要处理的已下载任务
     * @param filePath 下载文件的路径
     */
    private fun downloadWithCallbacks(task: JingResourceDownTask, filePath: String){
        JingResourceDownloadHelper.processDownloadedTask(
            task,
            filePath,
            { completeTask(it, filePath) },
            { onTaskFailed(it) }
        )
    }

    private fun onTaskFailed(task: JingResourceDownTask){
        LogTrack.d(logTag, "失败")
        task.end()

        // One failure cancels every other request and empties the task list.
        cancelDownloads()

        // Before any load has finished, code 6 is posted whatever the source type.
        if (!loadComplete){
            stateLiveData.postValue(6)
        } else{
            updateFailureState()
        }
    }

    /**
     * 根据下载类型更新失败状态
     *
     * 根据当前源类型将状态设置为适当的失败代码。
     */
    private fun updateFailureState() {
        when (sourceType) {
            1 -> stateLiveData.postValue(7)  // 曲风下载失败
            2 -> stateLiveData.postValue(8)  // 乐器下载失败
            else -> stateLiveData.postValue(6)  // 通用下载失败
        }
    }

    /**
     * 标记任务完成并更新相关状态
     * <p>
     * 当任务成功完成下载和处理时调用此方法。
     * 它将任务标记为完成，更新LiveData持有者，并更新整体进度。
     *
     * @param task 完成的下载任务
     * @param filePath 下载资源的最终文件路径
     */
    private fun completeTask(task: JingResourceDownTask, filePath: String){
        task.complete()

        // 对于带LiveData的任务，更新LiveData持有者
        if (task is JingResourceDownTaskWithLiveData){
            // For the lyric task this is lyricPathLiveData, so its file path reaches observers
            // here.
            task.liveData?.postValue(filePath)
        }

        // Recomputes the total from every task's progress field.
        updateOverallProgress()
    }

    /**
     * 准备特定初始任务用于下载
     * <p>
     * 该方法根据任务类型创建适当的下载任务实例，
     * 为每种任务类型设置下载地址和文件路径。
     *
     * @param currentTask 要准备的任务类型
     */
    private fun prepareTask(currentTask: JingBandDownTask){
        var task: JingResourceDownTask? = null

        when (currentTask) {
            JingBandDownTask.LRC_PROGRESS -> {
                // 模式3使用鲸唱歌词
                val lrc = if (mode == 3) {
                    songDetail?.whaleBandLyricTrc
                } else {
                    songDetail?.urlLyricTrc
                }

                // A missing lyric URL becomes an empty string.
                task = JingResourceDownTaskWithLiveData(
                    songDetail?.id.toString(),
                    WhaleFileType.FILE_TYPE_LRC,
                    LyricFileManager.getInstance().directoryFile,
                    lrc ?: "",
                    JingBandDownTask.LRC_PROGRESS.ratio
                ).also {
                    // Uses the same name as publishLyricPath, so both give the same file.
                    it.setFileName(buildLyricPath(songDetail?.id.toString()))
                    it.liveData = lyricPathLiveData
                }
            }

            JingBandDownTask.ZIP_RESOURCE -> {
                val zip = songDetail?.whaleBandSongResource ?: ""
                val task1 = JingResourceDownTaskWithLiveData(
                    songDetail?.id.toString(),
                    WhaleFileType.FILE_TYPE_ZIP,
                    JindBandFileManager.getInstance().applyLimit(),
                    zip,
                    JingBandDownTask.ZIP_RESOURCE.ratio
                )

                // The archive is unzipped into the song's own folder.
                task1.needUnZip = true
                task1.zipOutputPath = JindBandFileManager.getInstance().getSongFilePath(songDetail?.id.toString())

                task = task1
            }
            // Genre pads are prepared by their own download tasks.
            else -> {}
        }

        task?.let {
            tasks.add(it)
        }
    }

    /**
     * 选择并启动指定曲风的下载
     *
     * 该方法会更新当前曲风ID，开始曲风下载，
     * 并发出包含更新后曲风ID的genreIdLiveData值。
     *
     * @param genreId 要选择的曲风ID（如果为null，则使用当前曲风ID）
     */
    fun selectGenre(genreId: Int? = null){
        // Each selection starts progress tracking from zero.
        progressManager.reset() // 重置进度管理器

        // A null id keeps the previous genre.
        if (genreId != null){
            this.genreId = genreId
        }

        sourceType = 1
        genreIdLiveData.postValue(this.genreId)

        // The lyric and zip tasks are added only until a load has completed.
        if (!loadComplete){
            startInitialTasks()
        }

        addGenreTasks()
        
        JingResourceDownloadHelper.downloadTasks(tasks) { done ->
            val currentModel = genreModels.get(this.genreId)
            // A model already marked done also counts as ready, even if the helper reports
            // otherwise.
            if (currentModel?.hasDownSuccess == true || done) {
                // 确保Lrc文件路径已更新
                publishLyricPath()

                finishLoading()
            } else {
                if (NetworkUtil2.isNetworkUnavailable()) {
                    // When offline, the genre failure code is posted and no download starts.
                    updateFailureState()
                } else {
                    startAllDownloads()
                }
            }
        }
    }

    /**
     * 发布Lrc文件路径
     * <p>
     * 如果加载尚未完成，此方法会发布Lrc文件路径
     * 通过lyricPathLiveData。
     */
    private fun publishLyricPath() {
        if (!loadComplete) {
            // Path is the lyric folder plus the name built by buildLyricPath.
            val lrcFilePath = LyricFileManager.getInstance().directoryFile.absolutePath +
                    "/" + buildLyricPath(songDetail?.id.toString())

            // 为订阅者发布Lrc文件路径
            lyricPathLiveData.postValue(lrcFilePath)
        }
    }

    /**
     * 启动初始任务（歌词和资源）
     * <p>
     * 该方法会准备模块的初始任务，
     * 如歌词进度和资源下载任务。
     */
    private fun startInitialTasks(){
        initialTasks.forEach {
            prepareTask(it)
        }
    }

    /**
     * 选择并启动指定乐器的下载
     *
     * 该方法会重置进度，更新当前乐器ID，开始乐器下载，
     * 并设置适当的状态发送通知。
     *
     * @param instrumentId 要选择的乐器ID（如果为null，则使用当前乐器ID）
     */
    fun selectInstrument(instrumentId: Int? = null){
        progressManager.reset() // 重置进度管理器

        if (instrumentId != null){
            this.instrumentId = instrumentId
        }

        sourceType = 2
        addInstTask()

        // Read before the helper runs, unlike selectGenre, which reads its model inside the
        // callback.
        val currentModel = instModels.get(this.instrumentId)
        JingResourceDownloadHelper.downloadTasks(tasks) { done ->
            if (currentModel?.hasDownSuccess == true || done) {
                finishLoading()
            } else {
                if (NetworkUtil2.isNetworkUnavailable()) {
                    // Offline instrument loads always post 8, whatever loadComplete is.
                    stateLiveData.postValue(8)
                } else {
                    startAllDownloads()
                }
            }
        }
    }

    /**
     * 根据任务进度计算并更新整体下载进度
     *
     * 不同线程可能同时更新进度，因此需要同步。
     */
    @Synchronized
    private fun updateOverallProgress(){
        var totalProgress: Int = 0

        tasks.forEach {
            totalProgress += it.progress
        }
        
        // Reaching the target is shown as full: with totalTarget 98, a sum of 98 becomes 100.
        if (totalProgress >= totalTarget) {
            LogTrack.d(logTag, "success")
            totalProgress = 100
        }

        progressManager.setProgress(totalProgress)
    }

    /**
     * 构建歌曲Lrc文件名
     *
     * 该方法根据当前模式为歌曲ID添加后缀，
     * 生成歌词Lrc文件的文件名。
     *
     * @param songId 歌曲ID
     * @return 歌词文件名
     */
    private fun buildLyricPath(songId: String?): String{
        var lyricSongId = songId ?: ""
        when(mode) {
            3 -> {
                // In mode 3, song id 123 becomes "123_jing".
                lyricSongId = String.format("%s_jing", songId)
            }
        }

        return LyricFileManager.getInstance().getFileName(lyricSongId, WhaleFileType.FILE_TYPE_LRC)
    }

    /**
     * 获取当前曲风ID
     *
     * @return 当前曲风ID
     */
    fun getGenreId() = genreId
    
    /**
     * 设置当前乐器ID
     *
     * @param instrumentId 乐器ID
     */
    fun setInstrumentId(instrumentId: Int) {
        this.instrumentId = instrumentId
    }

    /**
     * 获取当前乐器ID
     *
     * @return 当前乐器ID
     */
    fun getInstrumentId() = instrumentId

    /**
     * 清理ViewModel的资源
     * <p>
     * 当ViewModel被销毁时调用此方法。
     * 它执行关键的清理操作，包括：
     * - 暂停并重置进度跟踪
     * - 取消所有下载任务
     * - 调用父类的清理方法
     */
    override fun onCleared() {
        // Progress is paused and reset before requests are cancelled.
        progressManager.setPaused(true)
        progressManager.reset()
        cancelDownloads()

        super.onCleared()
    }

    /**
     * 检查当前曲风资源是否已加载完成
     *
     * @return 如果当前为曲风下载且加载已完成则为true，否则为false
     */
    fun isDownloadingGenre(): Boolean{
        // True only after a genre load has finished; it is false while a genre is still
        // downloading.
        return sourceType == 1 && loadComplete
    }

    /**
     * 记录下载完成的耗时
     *
     * @param type 资源类型（1表示曲风，2表示乐器）
     */
    private fun recordTiming(type: Int){
        val currentTime = System.currentTimeMillis()
        // A startTime of 0 or a clock earlier than it reports 0; e.g. a start at 1000 and a finish
        // at 3500 give 2.5 seconds.
        val duration = if ((startTime != 0L) && currentTime > startTime) {
            currentTime - startTime
        } else{
            0L
        }

        timingLiveData.postValue(Pair(type, duration.toFloat() / 1000))
        // Reset, so a finish without a new startAllDownloads reports 0.
        startTime = 0
    }
}
