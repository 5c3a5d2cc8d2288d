/*
 * Tagged debug and info logging, gated by a flag that is off by default.
 */
package com.alibaba.xlab.library.xim

import com.selvanix.music.util.logtrack.LogTrack

object XIMLogger {
    private var enabled = false
    /**
     * The message lambda runs only when logging is enabled.
     */
    fun debug(tag: String, msg: () -> String) {
        if (enabled)
        LogTrack.d("" + tag, msg())
    }

    fun info(tag: String, msg: () -> String) {
        if (enabled)
        LogTrack.i("" + tag, msg())
    }
}
