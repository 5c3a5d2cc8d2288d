/*
 * Builds download tasks for play-inst, easy-resource and pat resources, checks whether a batch of
 * tasks has valid local files, and post-processes a finished download. The create methods take the
 * id, URL and directory from a model that may be null, and set the unzip and decode flags and the
 * output path that later processing reads. downloadTasks and processDownloadedTask launch in
 * GlobalScope on the main dispatcher and move file work to IO. Their callbacks therefore run on
 * the main thread after the call has returned.
 */
package com.sl.whale.module.produce.jingband.util

import com.sl.whale.common.util.ZipUtils
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingband.model.JingEasyPatInfoModel
import com.sl.whale.module.produce.jingband.model.JingEasyResourceInfoModel
import com.sl.whale.module.produce.jingband.model.JingResourceDownTask
import com.sl.whale.module.produce.jingband.model.JingResourceDownTaskWithLiveData
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * JingResourceDownloadHelper
 * 静音频资源下载任务构建与完成回调中的通用工具。
 */
object JingResourceDownloadHelper {

    fun createPlayInstTask(model: PlayInstModel?): JingResourceDownTaskWithLiveData {
        // A null model gives id "0" and an empty URL here, while the other create methods fall
        // back to an empty id.
        val resourceId = model?.playInstId ?: "0"
        val type = WhaleFileType.FILE_TYPE_ZIP
        val downloadUrl = model?.playInstResource ?: ""
        val directory = JindBandFileManager.getInstance().playInstDirectory
        return JingResourceDownTaskWithLiveData(resourceId, type, directory, downloadUrl).apply {
            needUnZip = true
            needDecode = true
            // The first path segment becomes decodeZipFileName. For example, "abc/map.json" split
            // on "/" gives "abc".
            model?.playInstChordMapParsePath?.split(File.separator)?.takeIf { it.isNotEmpty() }?.let {
                decodeZipFileName = it[0]
            }
            zipOutputPath = JindBandFileManager.getInstance().getPlayInstFilePath(resourceId)
        }
    }

    fun createEasyResourceTask(model: JingEasyResourceInfoModel?): JingResourceDownTaskWithLiveData {
        val resourceId = model?.resourceId ?: ""
        val type = WhaleFileType.FILE_TYPE_ZIP
        val downloadUrl = model?.resourceUrl ?: ""
        // createNoMediaFile is called on the file manager before resourceDirectory is read.
        val directory = JindBandFileManager.getInstance().run { createNoMediaFile(); resourceDirectory }
        return JingResourceDownTaskWithLiveData(resourceId, type, directory, downloadUrl).apply {
            needUnZip = true
            zipOutputPath = JindBandFileManager.getInstance().getResourceFilePath(resourceId)
        }
    }

    fun createPatTask(model: JingEasyPatInfoModel?): JingResourceDownTaskWithLiveData {
        val resourceId = model?.instPackId ?: ""
        val type = WhaleFileType.FILE_TYPE_PATS
        val downloadUrl = model?.patUrl ?: ""
        val directory = JindBandFileManager.getInstance().patsDirectory
        // No unzip or decode flags are set, so processDownloadedTask sends this task straight to
        // onComplete, assuming the task's defaults leave both flags off.
        return JingResourceDownTaskWithLiveData(resourceId, type, directory, downloadUrl)
    }

    /**
     * onResult receives true only when every task's downloadFilePath passes isLocalFileValid. The
     * check runs on IO, and the callback runs on Main.
     */
    fun downloadTasks(tasks: CopyOnWriteArrayList<JingResourceDownTask>, onResult: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            val result = checkAllTasksDownloaded(tasks)
            onResult?.invoke(result)
        }
    }

    private suspend fun checkAllTasksDownloaded(tasks: CopyOnWriteArrayList<JingResourceDownTask>): Boolean =
        withContext(Dispatchers.IO) {
            // An empty task list counts as fully downloaded.
            if (tasks.isEmpty()) {
                true
            } else {
                // Every task is checked, even after one has failed
                var allValid = true
                for (task in tasks) {
                    if (!JingBandCacheHelper.isLocalFileValid(task.downloadFilePath())) {
                        allValid = false
                    }
                }
                allValid
            }
        }

    fun processDownloadedTask(
        task: JingResourceDownTask,
        downloadFilePath: String,
        onComplete: ((JingResourceDownTask) -> Unit)?,
        onError: ((JingResourceDownTask) -> Unit)?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Any exception thrown while unzipping is caught and reported through onError. A false
            // result is also reported through onError, with a different log message.
            if (task.needUnZip) {
                try {
                    val success = unzipDownloadedFile(task, downloadFilePath)
                    if (success) {
                        if (task.needDecode) {
                            // notifyCallback only calls onComplete, so a successful unzip ends in
                            // onComplete whatever needDecode is.
                            notifyCallback(task, onComplete, onError)
                        } else {
                            onComplete?.invoke(task)
                        }
                    } else {
                        LogTrack.d("JingBandDownLoadHelper", "onDownError---文件解压错误")
                        onError?.invoke(task)
                    }
                } catch (e: Exception) {
                    LogTrack.d("JingBandDownLoadHelper", "onDownError---解压失败，可能zip文件不完整或者损坏")
                    onError?.invoke(task)
                }
            } else {
                if (task.needDecode) {
                    notifyCallback(task, onComplete, onError)
                } else {
                    onComplete?.invoke(task)
                }
            }
        }
    }

    private suspend fun unzipDownloadedFile(task: JingResourceDownTask, downloadFilePath: String): Boolean =
        withContext(Dispatchers.IO) {
            // The steps run in this order: extract into unZipFolder, delete the archive, then
            // rename the extracted folder to zipOutputPath. The result of renameTo is not checked,
            // so the isLocalFileValid test on zipOutputPath alone decides success.
            ZipUtils.unzip(downloadFilePath, task.unZipFolder())
            FileUtil.deleteFile(downloadFilePath)
            File(task.unZipFolder()).renameTo(File(task.zipOutputPath))
            if (JingBandCacheHelper.isLocalFileValid(task.zipOutputPath)) {
                true
            } else {
                FileUtil.deleteFile(downloadFilePath)
                false
            }
        }

    private fun notifyCallback(
        task: JingResourceDownTask,
        onComplete: ((JingResourceDownTask) -> Unit)?,
        onError: ((JingResourceDownTask) -> Unit)?
    ) {
        // Used for tasks with needDecode set; it passes the task to onComplete.
        onComplete?.invoke(task)
    }
}
