package com.sl.whale.component.usertrack.umeng

import android.content.Context
import com.selvanix.music.util.logtrack.LogTrack

/**
 * The Umeng app tracker, started once for the first-launch report. The Umeng SDK is not part of
 * this build, so starting it records the app key and the context's package and writes the start
 * to the log; later starts with the same key do nothing.
 */
class UmengTracker {

    fun init(context: Context?, appKey: String) {
        synchronized(UmengTracker::class.java) {
            if (startedKey == appKey) {
                return
            }
            startedKey = appKey
        }
        LogTrack.log(TAG, "umeng start: key=$appKey package=${context?.packageName}")
    }

    companion object {
        private const val TAG = "UmengTracker"

        /** The app key the tracker was started with; null before. */
        @Volatile
        var startedKey: String? = null
            private set
    }
}
