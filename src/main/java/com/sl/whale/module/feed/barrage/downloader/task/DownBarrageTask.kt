/*
 * Runs one barrage fetch as a Runnable made of three steps in a fixed order: serve a cached file
 * whose md5 matches, give up if storage is unavailable, otherwise start a download. A step that
 * returns true ends the chain. Cache and disk outcomes are posted to the main looper before they
 * reach the callback. The download step hands the callback straight to the downloader.
 */
package com.sl.whale.module.feed.barrage.downloader.task

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.sl.whale.component.appmonitor.BarrageMonitor
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.download.download.DownloadTask
import com.sl.whale.module.feed.barrage.downloader.file.BarrageFileUtil
import com.sl.whale.module.feed.barrage.downloader.file.BarrageLruCacheManager
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownError
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownRequest
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback

class DownBarrageTask(
    var source: IBarrageSource, var callback: IBarrageDownCallback
) : Runnable {
    private var steps: ArrayList<Step> = arrayListOf()
    var handler = Handler(Looper.getMainLooper())

    /**
     * Checking the cache first means an existing file is served even when storage is low.
     */
    init {
        steps.add(CheckCacheStep())
        steps.add(DiskSpaceStep())
        steps.add(DownloadStep())
    }

    @Volatile
    var cancel: Boolean = false

    /**
     * Stops at the first step that returns true, or once cancel is set. An exception thrown by any
     * step is swallowed, so the callback then gets no result.
     */
    override fun run() {
        try {
            for (step in steps) {
                if (isCancel()) break
                if (step.start()) break
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Steps that have already started get onCancel. Steps not yet reached are skipped by the flag
     * check in run.
     */
    fun cancel() {
        cancel = true
        steps.forEach { it.cancelStep() }
    }

    abstract class Step {
        private var isCancel = false
        fun start(): Boolean {
            // Despite its name, this flag records that the step has started. cancelStep therefore
            // only calls onCancel for steps that have run.
            isCancel = true
            return execute()
        }

        open fun onCancel() {}
        fun cancelStep() {
            if (isCancel) onCancel()
        }

        abstract fun execute(): Boolean
    }

    inner class DiskSpaceStep : Step() {
        override fun execute(): Boolean {
            // The same availability check must fail twice, and the task must not be cancelled,
            // before it stops with NOT_ENOUGH_DISK.
            return if (!BarrageLruCacheManager.isStorageAvailable()
                && !BarrageLruCacheManager.isStorageAvailable()
                && !isCancel()
            ) {
                handler.post {
                    BarrageMonitor.get().reportBarrageFailure(
                        BaseMonitor.format(hashMapOf<String, Any?>()),
                        BarrageDownError.NOT_ENOUGH_DISK.name,
                        BarrageDownError.NOT_ENOUGH_DISK.message
                    )
                    callback.onDownloadFail(
                        source,
                        BarrageDownError.NOT_ENOUGH_DISK,
                        BarrageDownError.NOT_ENOUGH_DISK.message
                    )
                }
                true
            } else false
        }
    }

    inner class CheckCacheStep : Step() {
        override fun execute(): Boolean {
            val cachePath = BarrageLruCacheManager
                .getCachedPath(BarrageFileUtil.buildCacheKey(source))
            // A missing path or an md5 that differs from the source's md5 returns false, so the
            // chain moves on to the disk check.
            return if (!TextUtils.isEmpty(cachePath) && !isCancel() && BarrageFileUtil
                .isMd5Match(cachePath!!, source.md5())) {
                handler.post {
                    BarrageMonitor.get().reportBarrageSuccess(BaseMonitor.format(hashMapOf<String, Any?>()))
                    callback.onDownloadSuccess(source, cachePath)
                }
                true
            } else {
                false
            }
        }
    }

    inner class DownloadStep : Step() {
        private var request: DownloadTask? = null
        override fun execute(): Boolean {
            request = BarrageDownRequest(source).download(callback)
            // Always ends the chain, because the downloader now owns the callback.
            return true
        }

        override fun onCancel() {
            // If cancel arrives before execute has assigned request, request is still null and
            // nothing is cancelled.
            request?.cancel()
        }
    }

    private fun isCancel() = cancel
}
