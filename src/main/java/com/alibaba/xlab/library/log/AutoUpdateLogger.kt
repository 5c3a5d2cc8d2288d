/*
 * Global on/off logger wrapping android.util.Log, off by default.
 */
package com.alibaba.xlab.library.log

import android.util.Log

/**
 * Logger utils
 *
 * 打印log日志默认关闭，如想打开 [enabled] 为 true
 *
 */
object AutoUpdateLogger {

    private var enabled: Boolean = false

    /**
     * The getter is renamed for the JVM so it does not clash with the getInstance() function
     * below.
     */
    @get:JvmName("instanceValue")
    val instance: AutoUpdateLogger
        get() = this

    @JvmStatic
    fun getInstance(): AutoUpdateLogger = this

    /** Turns the library's log on or off. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * The message lambda runs only when logging is enabled, so the text is not built while logging
     * is off.
     */
    fun debug(moduleName: String, message: () -> String) {
        if (enabled) Log.d("XAutoUpdateLogger#$moduleName", message())
    }

    fun error(moduleName: String, message: () -> String) {
        if (enabled) Log.e("XAutoUpdateLogger#$moduleName", message())
    }
}
