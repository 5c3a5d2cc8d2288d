/*
 * Builds a downloader task for one barrage source and turns its outcome into monitor reports and
 * barrage callbacks. The task takes its md5, save directory (the cache key from BarrageFileUtil),
 * URL and video-ID tag from the source. DownBarrageTask keeps the returned DownloadTask so that it
 * can cancel the download later.
 */
package com.sl.whale.module.feed.barrage.downloader.request

import com.sl.whale.component.appmonitor.BarrageMonitor
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.download.download.DownloadCallback
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.module.feed.barrage.downloader.file.BarrageFileUtil
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import okhttp3.Request

class BarrageDownRequest(val source: IBarrageSource) {

    fun download(callback: IBarrageDownCallback): DownloadTask = DownloadTask.DownloadTaskBuilder()
        .setMd5(source.md5())
        .setSaveDir(BarrageFileUtil.buildCacheKey(source))
        .setUrl(source.url())
        .setTag(source.videoId())
        .buildBarrageDownload(object : DownloadCallback<String>() {
            override fun onSuccess(tag: String?, result: String?, isFromCache: Boolean) {
                // A success with a null result is dropped. Nothing is reported, and the caller's
                // callback is never invoked.
                result ?: return
                BarrageMonitor.get().reportBarrageSuccess(BaseMonitor.format(hashMapOf<String, Any?>()))
                callback.onDownloadSuccess(source, result)
            }

            override fun onError(
                tag: String?,
                errString: Request?,
                throwable: Exception?,
                errorCode: Long
            ) {
                // Every downloader error is reported as DOWN_REQUEST_FAIL, whatever errorCode
                // holds. The failure report carries the exception message, or an empty string if
                // there is none.
                BarrageMonitor.get().reportBarrageFailure(
                    BaseMonitor.format(
                        hashMapOf(
                            "errorCode" to BarrageDownError.DOWN_REQUEST_FAIL,
                            "resourceUrl" to source.url()
                        )
                    ), BarrageDownError.DOWN_REQUEST_FAIL.name, throwable?.message ?: ""
                )
                // The text passed on is throwable.toString(), so a null throwable arrives as the
                // string "null".
                callback.onDownloadFail(source, BarrageDownError.DOWN_REQUEST_FAIL, throwable.toString())
            }

            override fun onCanceled(tag: String?, errString: Request?) {
                // A cancel reaches the caller as a DOWN_CANCEL failure. Unlike errors, it is not
                // sent to the monitor.
                callback.onDownloadFail(source, BarrageDownError.DOWN_CANCEL, BarrageDownError.DOWN_CANCEL.message)
            }
        })
}
