/*
 * Describes one download and collects its outcome, since WhaleDownloadManager fills the mutable
 * fields from its callbacks.
 */
package com.sl.whale.component.download

import android.os.SystemClock

import com.sl.whale.component.appmonitor.WhaleSongPageMonitor

data class DownloadRequest(val url: String, val filename: String, val isUseTempFile: Boolean= true) {
    /**
     * Set when the request object is created, not when the transfer starts.
     */
    val startTime = SystemClock.elapsedRealtime()
    var endTime: Long = 0L
    var cos: Long = 0L
    var throwable: Throwable? = null
    var step: WhaleSongPageMonitor.StepType? = null
    var isDownloadSuccess: Boolean = false
    var kbps: Double =  0.0
    var downContentMd5: String = ""
}
