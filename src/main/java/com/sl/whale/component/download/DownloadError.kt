/*
 * Error value passed to download listeners: a code, the request and its creation time, with a file
 * path and expiry flag set by chaining.
 */
package com.sl.whale.component.download

/**
 * 下载遇到错误时传入的错误数据
 */
data class DownloadError(val code: Int, val data: DownloadRequest?,
                         val time: Long = System.currentTimeMillis()) {
    /**
     * 模块内部自己定义错误码code
     *
     * */

    var filePath = ""

    var expired = false

    fun withFilePath(path: String): DownloadError {
        this.filePath = path
        return this
    }

    fun withExpired(expired: Boolean): DownloadError {
        this.expired = expired
        return this
    }
}
