/*
 * Debug logger that runs the message lambda only while enabled is true, so no string is built when
 * disabled.
 */
package com.gallavik.muse.library.mediaplayer

import android.util.Log

object AmMuseLogger {

    private val enabled = false

    fun log(action: () -> String) {
        if (enabled) {
            Log.d("AmMuse", action.invoke())
        }
    }
}
