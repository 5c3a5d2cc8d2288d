/*
 * Measures time since the last start() using SystemClock.elapsedRealtime and reports calls that
 * meet a threshold, printed to stdout and, in debug builds, also toasted. One shared start time
 * means overlapping measurements overwrite each other, and logging before any start() measures
 * from 0, that is since boot.
 */
package com.sl.whale.module.produce.record

import android.os.SystemClock
import android.widget.Toast
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil

object TimeTracker {
    private var startTimeMs = 0L

    fun start() {
        startTimeMs = SystemClock.elapsedRealtime()
    }

    fun logElapsed(callerName: String) {
        // Threshold 50 ms, inclusive: with start at 1000, a log at 1049 prints nothing and one at
        // 1050 reports 50ms.
        logElapsedIfSlower(callerName, 50)
    }

    fun logElapsedIfSlower(callerName: String, thresholdMs: Long) {
        SystemClock.elapsedRealtime().run {
            val elapsedTime = this - startTimeMs
            if (elapsedTime >= thresholdMs) {
                val logMsg = "TimeTracker $callerName cost ${elapsedTime}ms"
                println(logMsg)
                if (DebugUtil.isDebug()) {
                    ToastUtil.showToast(ContextUtil.getContext(), "TimeTracker:$callerName cost ${elapsedTime}ms", Toast.LENGTH_LONG)
                }
            }
        }
    }
}
