/*
 * Builds and posts one auto-cancelling notification on a single push channel, creating that
 * channel on first use from Android O on. A tap opens WhaleSchemeActivity with the message id and
 * URL as extras. The notification id also serves as the PendingIntent request code, so each
 * message keeps its own tap intent. A repeated message id replaces both the notification and its
 * extras.
 */
package com.sl.whale.component.agoo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.sl.whale.R

/**
 * 推送通知：显示一条系统通知，点击后由 [WhaleSchemeActivity] 打开推送的链接。
 */
class NotificationHelper private constructor() {

    /**
     * Shows one notification per message; the same [messageId] replaces its earlier notification.
     * Returns the notification id.
     */
    fun showNotification(context: Context, title: String?, text: String?, url: String?, messageId: String?): Int {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. The first call creates the channel, and later calls
        // find it and skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Hashing the message id keeps the id stable across repeats. Without an id, the current
        // time in ms truncated to Int gives each push its own id.
        val notificationId = messageId?.hashCode() ?: System.currentTimeMillis().toInt()
        val click = Intent(context, WhaleSchemeActivity::class.java).apply {
            putExtra("push_message_id", messageId)
            putExtra("push_scheme_url", url)
            // An activity started from a context that is not an activity needs NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is added from API 23, where it first exists.
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= 23) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        val pending = PendingIntent.getActivity(context, notificationId, click, flags)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_small)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()
        manager.notify(notificationId, notification)
        return notificationId
    }

    companion object {
        const val CHANNEL_ID = "whale_push"
        const val CHANNEL_NAME = "推送消息"

        private val INSTANCE = NotificationHelper()

        @JvmStatic
        fun getInstance(): NotificationHelper = INSTANCE
    }
}
