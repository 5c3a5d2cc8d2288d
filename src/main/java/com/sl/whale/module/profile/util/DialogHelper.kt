/*
 * Shows a DialogFragment on the activity's support fragment manager under a tag. Null inputs are
 * skipped, and an IllegalStateException from show is logged instead of crashing; cancelable
 * defaults to false.
 */
package com.sl.whale.module.profile.util

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import com.selvanix.music.util.logtrack.LogTrack

object DialogHelper {
    fun showDialog(fragment: DialogFragment?, activity: FragmentActivity?, tag: String, cancelable: Boolean = false) {
        if (fragment == null || activity == null) {
            return
        }
        try {
            fragment.show(activity.supportFragmentManager, tag)
            fragment.isCancelable = cancelable
        } catch (e: IllegalStateException) {
            LogTrack.error(e.message)
        }
    }
}
