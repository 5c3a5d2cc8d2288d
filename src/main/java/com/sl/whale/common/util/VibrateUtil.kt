/*
 * Vibrates for the given number of milliseconds through the current activity's vibrator service,
 * and does nothing when no activity is current.
 */
package com.sl.whale.common.util

import android.content.Context
import android.os.Vibrator
import com.selvanix.music.uibase.manager.AppManager

object VibrateUtil {

    fun vibrate(milliseconds: Long) {
        AppManager.getInstance().getCurrentActivity()?.run {
            val v = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            v?.vibrate(milliseconds)
        }
    }
}
