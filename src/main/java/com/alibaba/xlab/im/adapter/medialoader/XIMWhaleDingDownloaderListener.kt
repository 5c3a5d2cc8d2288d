/*
 * Callbacks for a download's lifecycle: start, byte progress against total, the saved file path on
 * success, or an error.
 */
package com.alibaba.xlab.im.adapter.medialoader

import com.alibaba.xlab.library.xim.XIMError

interface XIMWhaleDingDownloaderListener {
    fun onStart()
    fun onProgress(progress: Long, total: Long)
    fun onSuccess(filePath: String)
    fun onFailed(error: XIMError)
}
