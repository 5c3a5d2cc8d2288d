/*
 * Fetches a note package zip to its configured path unless the cached local copy is valid. On a
 * cache hit it reports progress 100 and success with localPath and zero cost. Otherwise
 * WhaleDownloadManager reports progress as a percentage and ends in either onSuccess with the
 * downloaded path or onFailed with the exception message. cancel stops the running download held
 * in downloadTask.
 */
package com.sl.whale.module.produce.jingbandv5.load.task

import com.sl.whale.component.download.DownloadError
import com.sl.whale.component.download.DownloadRequest
import com.sl.whale.component.download.WhaleDownloadManager
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.module.produce.jingband.manager.JingBandCacheHelper
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadTask
import com.sl.whale.module.produce.jingbandv5.load.info.DownloadItem
import com.selvanix.music.util.logtrack.LogTrack

class NoteDownloadTask(private var noteConfig: DownloadItem? = null) : BaseLoadTask() {

    /**
     * Stays null on a cache hit or when the config is missing, and then cancel has no effect.
     */
    private var downloadTask: DownloadTask? = null

    companion object {
        private const val TAG = "RecordDownloadTask"
    }

    override fun execute() {
        startTime = System.currentTimeMillis()
        startDownload()
    }

    override fun cancel() {
        LogTrack.d(TAG, "cancel")
        downloadTask?.cancel()
    }

    private fun startDownload() {
        // Without a config or a dir, the method returns with no listener callback at all.
        val noteConfig = this.noteConfig ?: return
        val dir = noteConfig.dir ?: return

        val downloadManager = WhaleDownloadManager(dir)
        if (!JingBandCacheHelper.isLocalFileValid(this.noteConfig?.localPath)) {
            val downloadRequestBuilder = DownloadRequest(noteConfig.url, noteConfig.zipPath)
            LogTrack.d(TAG, "startDown-" + noteConfig.zipPath)
            downloadTask = downloadManager.download(downloadRequestBuilder, false,
                    object : WhaleDownloadManager.IDownloadListener {
                        override fun onProgress(value: Float, ratio: Float) {
                            // A ratio of 0.42 becomes progress 42.
                            reportProgress((ratio * 100).toInt())
                        }

                        override fun onDownloadSuccess(url: String, path: String) {
                            LogTrack.d(TAG, "downLoadSuccess-$path")
                            costTime = System.currentTimeMillis() - startTime
                            LogTrack.log("RecordLoadGroupTask", "RecordDownloadTask - taskName - $taskName -- costTime -- $costTime")
                            reportProgress(100)
                            listener?.onSuccess(taskName, path, costTime)
                        }

                        override fun onDownloadFail(url: String, throwable: Exception?, errorType: DownloadError) {
                            LogTrack.d(TAG, "onDownError---$url---$throwable")
                            // When throwable is null, the message passed on is the text null,
                            // because toString on a null value yields that text.
                            listener?.onFailed(taskName, throwable?.message.toString())
                        }

                    })
            // Returning here keeps the cached-path branch below from reporting as well.
            return
        }
        LogTrack.d(TAG, "cacheExist-" + noteConfig.localPath)
        reportProgress(100)
        // Cost is 0 because nothing was fetched.
        listener?.onSuccess(taskName, this.noteConfig?.localPath, 0L)
    }

    private fun reportProgress(downloadProgress: Int) {
        progress = downloadProgress
        LogTrack.d(TAG, "onProgress - $downloadProgress")
        listener?.onProgress(taskName, progress)
    }
}
