package com.sl.whale.module.feed.barrage

/**
 * Barrage playback settings.
 */
object BarrageConfig {
    /** A barrage's voice is downloaded this long (ms) before its start time. */
    private const val PRELOAD_DURATION_MS = 5000L

    @JvmStatic
    fun getPreloadDuration(): Long = PRELOAD_DURATION_MS
}
