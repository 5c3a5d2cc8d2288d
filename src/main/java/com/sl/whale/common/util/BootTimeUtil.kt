/*
 * Estimates when the device booted, in epoch seconds: the current wall-clock time minus the time
 * elapsed since boot.
 */
package com.sl.whale.common.util

import android.os.SystemClock

object BootTimeUtil {

    /*
     * 获取开机时间（秒）
     */
    fun getBootTime(): Long {
        val currentTime = System.currentTimeMillis()
        val uptime = SystemClock.elapsedRealtime()
        return (currentTime - uptime) / 1000
    }
}
