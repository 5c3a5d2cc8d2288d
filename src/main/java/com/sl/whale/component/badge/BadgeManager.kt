package com.sl.whale.component.badge

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * The app icon badge (unread count on the launcher icon). The client config switches it on
 * ([badgeEnabled]); [scheduleAlarm] then sets an inexact repeating alarm that sends
 * [ACTION_BADGE_TIMING] to the app, when the badge count is read again.
 */
class BadgeManager private constructor() {

    /** Whether the badge is on (client config appBadgeOpen). */
    @Volatile
    var badgeEnabled: Boolean = false

    /** Whether the alarm is set. */
    @Volatile
    var alarmScheduled: Boolean = false
        private set

    /** Sets the refresh alarm when the badge is on, cancels it when off. */
    fun scheduleAlarm() {
        val context = ContextUtil.getContext() ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(ACTION_BADGE_TIMING).setPackage(context.packageName)
        val pending = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (!badgeEnabled) {
            alarmManager.cancel(pending)
            alarmScheduled = false
            return
        }
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + INTERVAL_MS, INTERVAL_MS, pending)
        alarmScheduled = true
        LogTrack.log(TAG, "badge alarm every ${INTERVAL_MS / 60000} min")
    }

    companion object {
        private const val TAG = "BadgeManager"
        const val ACTION_BADGE_TIMING = "com.sl.whale.action.BADGE_TIMING"
        const val INTERVAL_MS = AlarmManager.INTERVAL_HOUR

        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BadgeManager() }

        @JvmStatic
        fun getInstance(): BadgeManager = lazyInstance
    }
}
