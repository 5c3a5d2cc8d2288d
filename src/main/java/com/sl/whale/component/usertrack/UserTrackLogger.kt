/*
 * Commits a named log record through TrackLogBuilder. The record carries the current user id, the
 * caller's params, and whether the call is on the main thread, plus the thread and process ids.
 * Before building the record, it sets the analytics user account to that same user id. trackEvent
 * uses the tag as the record name and wraps its single string under the "logger" key.
 */
package com.sl.whale.component.usertrack

import android.os.Process
import com.sl.whale.module.profile.util.UserManager
import com.ut.mini.UTAnalytics
import com.selvanix.music.analytics.TrackLogBuilder
import com.selvanix.music.util.ProcessUtil

object UserTrackLogger {
    public fun trackEvent(tag: String, arg1: String) {
        commitTrack(tag, "", "", mapOf("logger" to arg1))
    }

    fun commitTrack(
            name: String?,
            page: String?,
            spmD: String?,
            params: Map<String, Any>?
    ) {
        val userId: String? = UserManager.getUser().userId

        // Runs on every commit, with the user id as both arguments.
        UTAnalytics.getInstance().updateUserAccount(userId, userId)

        TrackLogBuilder(name)
                .put("user_id", UserManager.getUser().userId)
                .put(params)
                .put("is_main_trhead", ProcessUtil.isMainThread())
                .put("thread_id", Thread.currentThread().id)
                .put("process_id", Process.myPid())
                .commit()
    }
}
