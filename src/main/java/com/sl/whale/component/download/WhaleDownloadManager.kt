/*
 * Downloads a request's URL to a file under downloadDirectory and reports the outcome through an
 * IDownloadListener. download checks network, URL and filename in that order and fails early with
 * a DownloadError code. Otherwise it builds a DownloadTask, unless a nonempty local file already
 * exists. The task's callback forwards progress, records timing and throughput on the
 * DownloadRequest through applyDownloadStats, and reports success or failure. Success paths given
 * to the listener come from resolvePath, so callers read results both from the listener and from
 * the mutated request.
 */
package com.sl.whale.component.download

import android.os.SystemClock
import android.text.TextUtils

import com.google.gson.Gson
import com.sl.whale.component.download.download.DownloadCallback
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.component.download.download.HttpDownloadException
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack

import java.io.File
import java.util.HashMap

import okhttp3.Request

/**
 * 下载器
 *
 */
open class WhaleDownloadManager(private var downloadDirectory: File) {

    private val tag = "WhaleDownloadManager"

    companion object {
    }

    interface IDownloadListener {
        fun onDownloadSuccess(url: String, path: String)
        fun onDownloadFail(url: String, e: Exception?, error: DownloadError)
        fun onProgress(length: Float, progress: Float)
    }

    /**
     * filename -- 文件的相对路径, 如 mtop/xxx，切勿以/开头
     */
    fun download(request: DownloadRequest, ignoreIfLocalExist: Boolean, listener: IDownloadListener?): DownloadTask? {
        val url = request.url
        val filename = request.filename
        val isUseTempFile = request.isUseTempFile
        // The checks stop at the first failure, so an empty URL with no network is reported as
        // -999; none of these early exits returns a task.
        if (!NetworkUtil2.isNetworkAvailable()) {
            LogTrack.warn(tag, "network is unavailable")
            listener?.onDownloadFail(url, HttpDownloadException("network is unavailable"), DownloadError(-999, request))
            return null
        }

        if (TextUtils.isEmpty(url)) {
            LogTrack.warn(tag, "download url cannot be empty")
            listener?.onDownloadFail(url, HttpDownloadException("download url cannot be empty"), DownloadError(-1004, request))
            return null
        }

        if (TextUtils.isEmpty(filename)) {
            LogTrack.warn(tag, "download path cannot be empty")
            listener?.onDownloadFail(url, HttpDownloadException("download path cannot be empty"), DownloadError(-1005, request))
            return null
        }

        // When ignoreIfLocalExist is true the download always runs; otherwise an existing file
        // with nonzero size skips it and is reported as a success.
        if (ignoreIfLocalExist || !isDownloaded(filename)) {
            LogTrack.info(tag, "download url is $url")
            return DownloadTask.DownloadTaskBuilder()
                .setUrl(url)
                .setFileName(filename)
                .setSaveDir(downloadDirectory.absolutePath)
                .buildFileDownload(object : DownloadCallback<String>() {
                    override fun onStart(response: Request?) {
                    }

                    override fun onProgress(url: String?, progress: Float, length: Float, speed: Float) {
                        listener?.onProgress(length, progress)
                    }

                    // A null path makes the !! throw inside the try, which only skips the stats;
                    // the listener still gets the path from resolvePath, not the callback's path.
                    override fun onSuccess(url: String?, path: String?, md5: Boolean) {
                        LogTrack.info(tag, "download onDownloadFinished success")
                        request.isDownloadSuccess = true
                        try {
                            val downloadSize = File(path!!).length()
                            applyDownloadStats(request, null, downloadSize)
                        } catch (e1: java.lang.Exception) {
                        }
                        var absolutePath = resolvePath(filename)
                        listener?.onDownloadSuccess(url ?: "", absolutePath)
                    }

                    override fun onFinish() {
                    }

                    override fun onCanceled(url: String?, response: Request?) {
                        LogTrack.info(tag, "download onCanceled---------url:$url")
                    }

                    // alreadyDownload is used as the byte count, so kbps for a failed download
                    // reflects only the partial transfer.
                    override fun onError(url: String?, response: Request?, e: Exception?, alreadyDownload: Long) {
                        LogTrack.info(tag, "download onError---------!!!!! url:$url    e:${e?.message}")
                        request.isDownloadSuccess = false
                        applyDownloadStats(request, e, alreadyDownload)
                        var filePath = resolvePath(filename)
                        listener?.onDownloadFail(url ?: "", e, DownloadError(-1000, request).withFilePath(filePath))
                        if (DebugUtil.isDebug()) {
                            var gson =Gson()
                            LogTrack.error(tag,"downloadFinished ${gson.toJson(request)}")
                        }
                    }
                })
        } else {
            listener?.onDownloadSuccess(url, resolvePath(filename))
            LogTrack.warn(tag, "download already downloaded name: $filename")

        }
        // A task comes back only from the builder branch; the already-downloaded and early-failure
        // paths return null.
        return null
    }

    /**
     * cos is the milliseconds elapsed since the request was created. Example: 2,048,000 bytes in
     * 2,000 ms gives 2,048,000/1024 = 2000, times 8 = 16000, divided by 2.0 = 8000.0 kbps. The
     * division by 1024 is integer, so a size under 1024 bytes yields 0.0.
     */
    private fun applyDownloadStats(request: DownloadRequest, e: Exception?, downloadSize: Long) {
        request.throwable = e
        request.endTime = SystemClock.elapsedRealtime()
        request.cos = request.endTime - request.startTime
        // If cos is zero or the size is not positive, kbps keeps its previous value.
        if (request.cos != 0L && downloadSize > 0) {
            request.kbps = (downloadSize / 1024 * 8) / (request.cos / 1000.0)
        }
    }

    fun cancelDownload(task: DownloadTask?) {
        task?.cancel()
    }

    private val cache = HashMap<Any, String>(8)

    /**
     * A zero-byte file at the path counts as not downloaded, so it is fetched again.
     */
    private fun isDownloaded(filename: String): Boolean {
        var path = "${downloadDirectory.path}/$filename"
        val truePath = path
        val result = FileUtil.exists(truePath) && FileUtil.getSize(File(truePath)) > 0
        LogTrack.info(tag, "checkIsDownloaded: $truePath, $result")
        return result
    }

    /**
     * Joins with a slash without normalising, so filename must be relative, as the download doc
     * requires.
     */
    fun resolvePath(filename: String): String {
        return "${downloadDirectory.path}/$filename"
    }
}
