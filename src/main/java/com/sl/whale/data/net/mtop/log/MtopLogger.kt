/*
 * Thin wrappers over LogTrack that tag info and warn messages with WhaleMtopLogger#moduleName and
 * track request messages.
 */
package com.sl.whale.data.net.mtop.log

import android.text.TextUtils
import com.selvanix.music.util.logtrack.LogTrack

object MtopLogger {
    fun logInfo(moduleName: String, message: () -> String) {
        LogTrack.info("WhaleMtopLogger#$moduleName", message())
    }

    fun logWarn(moduleName: String, message: () -> String) {
        LogTrack.warn("WhaleMtopLogger#$moduleName", message())
    }

    @Synchronized
    fun logRequest(msg: String) {
        // Empty messages are not tracked at all.
        if (!TextUtils.isEmpty(msg)) {
            LogTrack.track("WhaleRequest", msg)
        }
    }
}
