/*
 * Unzips a downloaded record archive on a background thread and reports the outcome through the
 * task listener. `execute` stamps the start time and starts the work. `onResult` can replace the
 * archive path beforehand. The archive is extracted to a sibling "_tmp" folder, the archive is
 * deleted, and the folder is renamed to the target directory. Both the unzip path and the skip
 * path set progress to 100 before calling `onSuccess`.
 */
package com.sl.whale.module.produce.jingbandv5.load.task

import com.sl.whale.common.util.ZipUtils
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadTask
import com.sl.whale.module.produce.jingbandv5.load.info.PathInfo
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadTaskListener
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class RecordUnzipTask(private val taskParam: PathInfo) : BaseLoadTask() {

    /**
     * A String result overwrites `filePath`, which is the path `unzipRecord` reads when it runs.
     */
    override fun onResult(result: Any?) {
        if (result is String) {
            taskParam.filePath = result
        }
    }

    override fun execute() {
        startTime = System.currentTimeMillis()
        unzipRecord()
    }

    override fun cancel() {

    }

    /**
     * Runs asynchronously, so listener callbacks arrive off the caller's thread.
     */
    private fun unzipRecord() {
        runAsync {
            try {
                val filePath = taskParam.filePath

                // Extraction happens only for a valid local file ending in ".zip".
                if (JingBandCacheHelper.isLocalFileValid(filePath) && filePath.endsWith(".zip")) {
                    // Example: with dirPath "a/rec", extraction goes to "a/rec_tmp" and is then
                    // renamed to "a/rec".
                    val tmpFilePath = taskParam.dirPath + "_tmp"
                    ZipUtils.unzip(taskParam.filePath, tmpFilePath)
                    LogTrack.d("RecordUnzipTask", "unZip ---" + taskParam.filePath)
                    FileUtil.deleteFile(taskParam.filePath)
                    val unzipFolder = File(tmpFilePath)
                    LogTrack.d("RecordUnzipTask", "unZip ---" + tmpFilePath)
                    // The result of `renameTo` is not checked, so a failed rename still reaches
                    // `onSuccess`.
                    unzipFolder.renameTo(File(taskParam.dirPath))
                    LogTrack.d("RecordUnzipTask", "unZip ---" + taskParam.dirPath)
                    updateProgress()

                    costTime = System.currentTimeMillis() - startTime
                    LogTrack.i("RecordUnzipTask", " taskName - $taskName -- costTime -- $costTime")
                    listener?.onSuccess(taskName, taskParam.dirPath, costTime)
                } else {
                    // The skip path reports success with a cost of 0 and the target directory,
                    // without touching the file.
                    LogTrack.i("RecordUnzipTask", "unZip ---文件已经存在 -- $filePath")
                    updateProgress()
                    listener?.onSuccess(taskName, taskParam.dirPath, 0)
                }
            } catch (e: Exception) {
                // Any exception from unzip or delete reports failure. A null message becomes the
                // text "null".
                LogTrack.d("RecordUnzipTask", "onDownError---解压失败，可能zip文件不完整或者损坏")
                listener?.onFailed(taskName, e.message.toString())
            }
        }
    }

    /**
     * Progress jumps straight to 100, because extraction reports no intermediate steps.
     */
    private fun updateProgress() {
        progress = 100
        listener?.onProgress(taskName, progress)
    }
}
