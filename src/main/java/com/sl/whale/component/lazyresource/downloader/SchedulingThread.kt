/*
 * Serializes download scheduling on a HandlerThread. addRequest posts ADD_TASK, which appends the
 * request and posts START_TASK. START_TASK pops the first request, starts its download and counts
 * it as running. It posts another START_TASK only while fewer than MAX_TASK downloads run. Each
 * download callback decrements the count and posts START_TASK again, so the next request starts
 * when a slot frees. Failed or unverified downloads are re-added from an executor after the
 * partial file is deleted, until maxRetry is reached; otherwise the listener gets the result.
 */
package com.sl.whale.component.lazyresource.downloader

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils

import com.sl.whale.common.util.ExecutorHolder
import com.sl.whale.common.util.Md5Utils
import com.sl.whale.component.download.download.DownloadCallback
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.component.download.download.HttpDownloadException
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.WhaleFileManager

import java.io.File

import okhttp3.Request

/**
 * desc: LazyResource 调度线程
 */
class SchedulingThread : HandlerThread("LRDownloaderThread"), Handler.Callback {
    /**
     * Created in onLooperPrepared; while it is null, addRequest and nextTask do nothing.
     */
    private var mReceiver: Handler? = null


    private var isStart = false

    /**
     * Downloads started and not yet finished, compared with MAX_TASK to decide whether to pull
     * another request.
     */
    private var mTaskCount = 0

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        mReceiver = Handler(looper, this)
    }

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            ADD_TASK -> {
                var request = msg?.obj as? DownloadRequest ?: return false
                mRequestTask.add(request)
                nextTask()
            }
            START_TASK -> {
                // An empty queue makes START_TASK a no-op, so surplus START_TASK messages are
                // harmless.
                if (mRequestTask.size > 0) {
                    var task = mRequestTask.first()
                    mRequestTask.remove(task)
                    downLoad(task)
                    // With MAX_TASK = 1, the count reaches 1 here and no further START_TASK is
                    // posted until a callback decrements it, so downloads run one at a time.
                    mTaskCount++
                    if (mTaskCount < MAX_TASK) {
                        nextTask()
                    }
                }
            }

        }
        return true
    }


    fun startThread() {
        if (!isStart) {
            isStart = true
            start()
        }
    }

    private fun downLoad(request: DownloadRequest) {
        DownloadTask
                .DownloadTaskBuilder()
                .setMd5(request.md5)
                .setSaveDir(WhaleFileManager.filesDictionary.absolutePath)
                .setFileName(request.name + ".lr")
                .setUrl(request.resourceUrl)
                .setTag(request.tag)
                .buildFileDownload(object : DownloadCallback<String>() {
                    override fun onCanceled(key: String?, extra: Request?) {
                        // Every outcome frees the slot and posts START_TASK before notifying, so
                        // the queue advances whatever the listener does.
                        mTaskCount--
                        nextTask()
                        request.listener?.onCancel()
                    }

                    override fun onError(key: String?, extra: Request?, e: Exception?, length: Long) {
                        mTaskCount--
                        nextTask()
                        disposeError(request, e)
                    }

                    override fun onSuccess(key: String?, filePath: String?, done: Boolean) {
                        mTaskCount--
                        nextTask()
                        // A reported success still fails unless the file exists and its MD5
                        // matches, and each such failure takes the same retry path as a network
                        // error.
                        if (filePath != null) {
                            val file = File(filePath)
                            if (file.exists()) {
                                if (checkFileMd5(file, request.md5)) {
                                    request.listener?.onSuccess(file)
                                } else {
                                    disposeError(request, HttpDownloadException("check md5 error"))
                                }
                            } else {
                                disposeError(request, HttpDownloadException("save file error:response file not exit"))
                            }
                        } else {
                            disposeError(request, HttpDownloadException("save file error:response isNull"))
                        }
                    }

                })
    }

    private fun disposeError(source: DownloadRequest, e: Exception?) {
        // Example with maxRetry 3: the first three failures re-queue the request with retryCount
        // at 1, 2 and 3, and the fourth calls onError. A request is therefore attempted at most
        // four times.
        if (source.retryCount < source.maxRetry) {
            source.retryCount = source.retryCount + 1
            // The deletion runs on the executor, off the looper thread, and the request goes to
            // the back of the queue.
            ExecutorHolder.getExecutor().execute(object : Runnable {
                override fun run() {
                    deleteFile(source)
                    addRequest(source)

                }
            })
        } else {
            source.listener?.onError(e)
        }
    }

    private fun deleteFile(request: DownloadRequest) {
        // Any error here is swallowed, so the retry still re-adds the request.
        try {
            val localPath = request?.localPath + ".lr"
            val file = File(localPath)
            if (file.exists()) {
                // 删除前记录文件大小
                val fileSize = file.length()
                file.delete()
                trackMessage("删除资源动态加载已下载部分文件", "filePath:" + localPath + " fileSize:" + fileSize)
            }
        } catch (e: Throwable) {
        }

    }

    private fun trackMessage(module: String, reason: String) {
        val map = HashMap<String, String>()
        map.put("module", module)
        map.put("reason", reason)
        UtTrackHelper.sendEvent("19999", "未知页面", "", map, "")
    }

    fun checkFileMd5(file: File, md5: String): Boolean {
        // An empty expected MD5 always fails; otherwise the two digests are compared
        // case-insensitively.
        return if (TextUtils.isEmpty(md5)) false else TextUtils.equals(Md5Utils.md5File(file).lowercase(), md5.lowercase())
    }


    fun addRequest(request: DownloadRequest) {
        if (mReceiver != null) {
            var msg = Message.obtain(mReceiver, ADD_TASK)
            msg.obj = request
            mReceiver?.sendMessage(msg)
        }

    }

    private fun nextTask() {
        mReceiver?.sendEmptyMessage(START_TASK)
    }

    private fun cancelAllTask() {
        mReceiver?.removeCallbacksAndMessages(null)
        mRequestTask.clear()
    }

    var mRequestTask = ArrayList<DownloadRequest>()


    companion object {
        const val MAX_TASK = 1
        const val ADD_TASK = 1
        const val START_TASK = 2


    }

}
