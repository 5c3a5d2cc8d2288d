/*
 * Notification hooks for download progress, finishing with a file path, errors and cancel.
 */
package com.alibaba.xlab.library.adapter.ui

/**
 * 通知
 */
interface IXUINotify {

    fun notifyDownloadProgress(progress: Int, total: Int)

    fun notifyDownloadFinish(path: String)

    fun cancel()

    fun notifyDownloadError(message: String)
}
