/*
 * Copies a LazyResource's fields into non-null strings and parsed numbers, and keeps the listener
 * and a retry counter, so the scheduler can build a download and retry it.
 */
package com.sl.whale.component.lazyresource.downloader

import com.sl.whale.common.util.ShareUtil
import com.sl.whale.component.lazyresource.model.LazyResource

class DownloadRequest(lazyResource: LazyResource, listener: LRDownloaderListener) {
    var md5 = ""
        private set
    var resourceUrl = ""
        private set
    var tag = ""
        private set
    var name = ""
        private set
    private var size = 0L
    private var priority = 0
    /**
     * Incremented by SchedulingThread.disposeError; once it reaches maxRetry, the next failure
     * goes to the listener's onError.
     */
    var retryCount = 0;
    val maxRetry = 3;
    var localPath = ""
        private set
    var listener: LRDownloaderListener? = null
        private set

    companion object {

    }

    init {
        md5 = lazyResource.md5 ?: ""
        resourceUrl = lazyResource.resourceUrl ?: ""
        name = lazyResource.name ?: ""
        // tag is copied from name, so isValid's tag and name checks always agree.
        tag = lazyResource.name ?: ""
        size = ShareUtil.parseLongOrZero(lazyResource.size)
        priority = ShareUtil.parseIntOrZero(lazyResource.priority)
        localPath = lazyResource.localPath
        this.listener = listener
    }

    fun isValid(): Boolean {
        return name.isNotEmpty() &&
                md5.isNotEmpty() &&
                resourceUrl.isNotEmpty() &&
                tag.isNotEmpty() &&
                size != 0L &&
                resourceUrl.isNotEmpty()
    }


}
