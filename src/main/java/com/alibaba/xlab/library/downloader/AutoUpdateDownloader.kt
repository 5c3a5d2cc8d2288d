/*
 * Downloads one update APK at a time through DownloadManager and forwards the results to an
 * IXAutoUpdateDownloaderCallback. The class is its own DownloadListener. The md5 field marks the
 * active task: it is set just before the download call and cleared on cancel or when the task
 * finishes. startDownload cancels any earlier task before it starts a new one. The manualTrigger
 * flag is passed along to every callback.
 */
package com.alibaba.xlab.library.downloader

import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.alibaba.xlab.library.log.AutoUpdateLogger
import com.selvanix.music.download.download.DownloadListener
import com.selvanix.music.download.download.DownloadToken
import com.selvanix.music.download.download.DownloadConfig
import com.selvanix.music.download.download.DownloadManager

/**
 * Auto Update Downloader.
 */
class AutoUpdateDownloader : DownloadListener {

    /**
     * This callback receives all events. It is replaced on each successful startDownload, so
     * events from an older task go to the newest callback.
     */
    private var callback: IXAutoUpdateDownloaderCallback? = null

    private var manualTrigger: Boolean = false
    private var md5: String? = null
    private var downloadToken: DownloadToken? = null

    /**
     * A non-null md5 is the only marker that a download is in progress.
     */
    val isDownloading: Boolean
        get() = md5 != null

    fun isDownloadOf(resp: XAutoUpdateResp): Boolean {
        return md5 == resp.md5
    }

    fun setManualTrigger(manualTrigger: Boolean) {
        this.manualTrigger = manualTrigger
    }

    /**
     * start download.
     *
     * @param manualTrigger 是否是手动触发
     * @param apkName       新版本安装包名称
     * @param apkUrl        新版本下载链接
     * @param md5           新版本的MD5值
     * @param callback      下载回调
     */
    fun startDownload(manualTrigger: Boolean,
                      apkName: String,
                      apkUrl: String,
                      md5: String,
                      callback: IXAutoUpdateDownloaderCallback): DownloadToken? {
        this.manualTrigger = manualTrigger
        // A second request with the same md5 while that md5 is active returns null and does not
        // restart the task.
        if (md5 == this.md5) {
            AutoUpdateLogger.error(TAG) { "md5 = $md5 is downloading apkUrl = $apkUrl" }
            return null
        }
        val config = DownloadConfig()
        config.setBackgroundDownload(true)
        // The save directory comes from the manager config. Without it nothing is started, and the
        // current task, callback and md5 are left unchanged.
        val downloadPath = XAutoUpdateManager.manager.config.callback.apkSavePath
        if (downloadPath == null) {
            AutoUpdateLogger.error(TAG) { "downloadPath can note be null, cancel download" }
            return null
        }
        this.callback = callback
        // Stops a task still running for a different md5 before its token is overwritten.
        cancelDownload()
        config.setResumeSupported(true)
        config.setCheckMd5(true)
        config.setOverwriteExisting(true)
        config.setNotifyOnComplete(true)
        config.setSavePath(downloadPath.absolutePath)
        // Set before download() so that isDownloading is already true if the listener fires
        // synchronously.
        this.md5 = md5
        downloadToken = DownloadManager.getInstance().download(apkName, apkUrl, md5, this, config)
        return downloadToken
    }

    /**
     * cancel download.
     */
    fun cancelDownload() {
        if (isDownloading) {
            manualTrigger = false
            md5 = null
            downloadToken?.let {
                DownloadManager.getInstance().cancelTask(it)
                downloadToken = null
            }
        }
    }

    /**
     * A background completion is only logged. The callbacks are driven by onDownloadFinished.
     */
    override fun onFinishedInBackground(fileKey: DownloadToken?,
                                        throwable: Throwable?,
                                        fileLength: Long,
                                        hasCompleteFile: Boolean) {
        AutoUpdateLogger.debug(TAG) { "onFinishedInBackground" }
    }

    override fun onDownloadFinished(fileKey: DownloadToken?,
                                    throwable: Throwable?,
                                    fileLength: Long,
                                    hasCompleteFile: Boolean) {
        // The checks run in order. A throwable gives onError. A token already cleared by
        // cancelDownload gives onCanceled. A non-null fileKey gives onFinished with its path, or
        // "" when the path is null. Any other case gives onError with a null error.
        AutoUpdateLogger.debug(TAG) { "onDownloadFinished token = $fileKey error = $throwable" }
        md5 = null
        if (throwable != null) {
            callback?.onError(throwable, manualTrigger)
        } else if (downloadToken == null) {
            callback?.onCanceled(manualTrigger)
        } else if (fileKey != null) {
            callback?.onFinished(fileKey.filePath ?: "", hasCompleteFile, manualTrigger)
        } else {
            callback?.onError(throwable, manualTrigger)
        }
        // Clears the token only if it belongs to the task that just finished, so the token of a
        // newer task is kept.
        downloadToken?.let {
            if (it == fileKey) {
                downloadToken = null
            }
        }
    }

    override fun onProgress(fileKey: DownloadToken?,
                            total: Int,
                            progress: Int) {
        AutoUpdateLogger.debug(TAG) { "onProgress progress = $progress total = $total" }
        // Progress is forwarded only below total. For example, 100 of 100 is dropped, and
        // completion is reported only through onDownloadFinished.
        if (progress < total) {
            callback?.onProgress(progress, total, manualTrigger)
        }
    }

    companion object {

        private const val TAG = "XAutoUpdateDownloader"
    }
}
