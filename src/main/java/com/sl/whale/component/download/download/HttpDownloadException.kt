/*
 * Exception for a failed download that keeps the message it is given as its non-null message
 * property.
 */
package com.sl.whale.component.download.download

/**
 * desc   : File download abnormal
 */
class HttpDownloadException : Exception {
    override val message: String

    constructor(message: String) : super(message) {
        this.message = message
    }
}
