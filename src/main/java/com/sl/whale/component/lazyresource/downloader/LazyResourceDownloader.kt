/*
 * Shared entry point owning one SchedulingThread. start must run first, because requests sent
 * before the thread's looper is prepared are dropped.
 */
package com.sl.whale.component.lazyresource.downloader

import com.sl.whale.component.lazyresource.model.LazyResource

class LazyResourceDownloader {
    private val thread: SchedulingThread = SchedulingThread()

    fun start() {
        thread.startThread()
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyResourceDownloader() }
    }

    fun enqueue(lazyResource: LazyResource, lrDownloaderListener: LRDownloaderListener) {
        var downloadRequest = DownloadRequest(lazyResource, lrDownloaderListener)
        // Invalid requests are discarded and their listener is never called.
        if (downloadRequest.isValid())
            thread.addRequest(downloadRequest)
    }


}
