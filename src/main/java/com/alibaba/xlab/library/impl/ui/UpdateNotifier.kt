/*
 * Drives one system notification through the update download: progress, then a verifying state,
 * then either a tap-to-install prompt or an error. All methods reuse one Notification.Builder and
 * post under one fixed id, so each post replaces the last, and values set earlier, such as the
 * content intent, stay on the builder. On Android O and later, the constructor creates a
 * low-importance channel, and each posting method assigns it to the builder before posting. Every
 * post and the cancel are gated by AppOpsUtil.isOpAllowed(), so nothing changes on screen when it
 * returns false.
 */
package com.alibaba.xlab.library.impl.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.config.StringResources
import com.alibaba.xlab.library.log.AutoUpdateLogger
import com.alibaba.xlab.library.util.AppOpsUtil
import com.alibaba.xlab.library.util.XAutoUpdateFileProvider
import java.io.File

internal class UpdateNotifier(app: Context) {

    /**
     * Every notify and the cancel use this id, so all states overwrite a single entry; the channel
     * id is also derived from it.
     */
    private val notificationId = 112138
    private val channelId = "update_channel_$notificationId"
    private val context: Context = app
    private val notificationManager: NotificationManager
    /**
     * Shared by all methods and mutated in place, so a field set in one state carries into the
     * next unless it is overwritten.
     */
    private val builder: Notification.Builder = Notification.Builder(XAutoUpdateManager.instance.application)

    /**
     * Read on every access, so the texts always come from the currently configured callback.
     */
    private val notificationTexts: StringResources
        get() = XAutoUpdateManager.instance.config.callback.stringResource

    init {

        this.notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; IMPORTANCE_LOW shows the notification without sound,
        // and the channel name is the update title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 用户可以看到的通知渠道的名字.
            val name = notificationTexts.updateTitle
            val importance = NotificationManager.IMPORTANCE_LOW
            val  mChannel = NotificationChannel(channelId, name, importance)
                notificationManager.createNotificationChannel(mChannel)
        }
    }

    fun updateProgress(progress: Int, total: Int) {
        if (AppOpsUtil.isOpAllowed()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId)
            }

            // While the download runs, tapping does not remove the notification.
            builder.setAutoCancel(false)
            // Reaching total switches to the verifying state; setProgress(0, 0, false) hides the
            // bar. With total 0 and progress 0 this branch is taken, so the division below is not
            // reached.
            if (progress == total) {
                builder.setContentTitle(notificationTexts.verifyingText)
                        .setContentText(notificationTexts.downloadFinishText)
                        .setSmallIcon(XAutoUpdateManager.instance.config.logoResourceId)
                builder.setProgress(0, 0, false)
            } else {
                builder.setContentTitle(notificationTexts.packageDownloadingText)
                        .setContentText("下载中:" + (progress.toFloat() / total.toFloat() * 100).toInt() + "%")
                        .setSmallIcon(XAutoUpdateManager.instance.config.logoResourceId)
                builder.setProgress(total, progress, false)
            }
            notificationManager.notify(notificationId, builder.build())
        }
    }

    fun showInstallNotification(apkPath: String) {
        val file = File(apkPath)
        // If the file is missing, nothing is posted and the previous notification stays as it was.
        if (file.exists()) {

            AutoUpdateLogger.instance.debug("finish") { "apkPath = $apkPath" }

            if (AppOpsUtil.isOpAllowed()) {
                builder.setContentTitle(notificationTexts.installButtonText)
                        .setContentText(notificationTexts.downloadCompleteText)
                        .setSmallIcon(XAutoUpdateManager.instance.config.logoResourceId)
                builder.setProgress(0, 0, false)

                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val uri: Uri?
                    try {
                        uri = XAutoUpdateFileProvider.FileUriResolver.getFileUri(context, file)
                    } catch (exception: Throwable) {
                        exception.printStackTrace()
                        // If resolving the Uri throws, the notification is left unchanged.
                        return
                    }

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                }
                // FLAG_UPDATE_CURRENT lets a matching pending intent be reused with its contents
                // updated instead of a new one being created.
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                builder.setContentIntent(pendingIntent)
                // Tapping launches the installer and also removes the notification.
                builder.setAutoCancel(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(channelId)
                }

                notificationManager.notify(notificationId, builder.build())
                AutoUpdateLogger.instance.debug("finish") { "notify" }
            }
        }
    }

    fun showErrorNotification(errInfo: String) {
        if (AppOpsUtil.isOpAllowed()) {
            builder.setContentTitle(notificationTexts.updateFailedText)
                    .setContentText(errInfo)
                    .setProgress(0, 0, false)
                    .setSmallIcon(XAutoUpdateManager.instance.config.logoResourceId)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId)
            }

            builder.setAutoCancel(true)
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Removes the single shared notification by its id.
     */
    fun cancelNotification() {
        if (AppOpsUtil.isOpAllowed()) {
            notificationManager.cancel(notificationId)
        }
    }
}
