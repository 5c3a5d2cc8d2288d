/*
 * Builds a label of "V " plus the top activity's package versionName, and returns an empty string
 * after logging a debug message if any step throws.
 */
package com.sl.whale.module.profile.util

import com.selvanix.music.util.logtrack.LogTrack

object AppVersionHelper {
    fun getAppVersion(): String {
        return try {
            val pm = JumperManager.getInstance().topActivityIfExist.packageManager
            val context = JumperManager.getInstance().topActivityIfExist
            "V " + pm.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            LogTrack.debug("setting:${e.message}")
            ""
        }
    }
}
