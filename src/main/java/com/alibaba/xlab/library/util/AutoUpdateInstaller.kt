/*
 * Starts the system package installer for a downloaded APK from the application context.
 * installApk asks buildInstallIntent for a view intent. When none comes back, it logs, reports
 * INSTALL_APK_FAILED_FILE_NOT_EXISTS to the configured callback and returns false; otherwise it
 * starts the activity and returns true.
 */
package com.alibaba.xlab.library.util

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.constants.XAutoUpdateEvent
import com.alibaba.xlab.library.log.AutoUpdateLogger
import java.io.File

/**
 * 安装APK 安装包。
 */
internal class AutoUpdateInstaller {

    private fun buildInstallIntent(apkPath: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val file = File(apkPath)
        if (!file.exists()) {
            return null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri = XAutoUpdateFileProvider.FileUriResolver.getFileUri(XAutoUpdateManager.instance.application, file)
        // A provider Uri of null is treated like a missing file, so the caller reports the same
        // event.
        uri ?: return null
            intent.setDataAndType(uri as Uri?, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }

        return intent
    }

    fun installApk(apkFilePath: String): Boolean {
        val intent = buildInstallIntent(apkFilePath);
        if (intent == null) {
            AutoUpdateLogger.instance.error("XAutoUpdateAppInstaller") { "install failed file not exists" }

            XAutoUpdateManager.instance.config.callback.onEventChanged(XAutoUpdateEvent.INSTALL_APK_FAILED_FILE_NOT_EXISTS)
            return false
        }

        XAutoUpdateManager.instance.application.startActivity(intent)
        return true
    }
}
