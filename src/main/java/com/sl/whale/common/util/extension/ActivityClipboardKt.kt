/*
 * Runs a clipboard check at once below API 29. From API 29 up it posts the check to the Activity's
 * decor view instead, so it runs on the main thread once that view is attached. The posted check
 * swallows any exception, and an application-wide lifecycle callback removes it and unregisters
 * itself on the first Activity destroy it receives.
 */
package com.sl.whale.common.util.extension

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.selvanix.music.uibase.manager.AppManager

/**
 * 检查剪贴板
 */
fun Activity.checkClipboard(action: () -> Unit) {
    // Android 10后在后台获取剪贴板权限受限
    if (Build.VERSION.SDK_INT >= 29) {
        registerClipboardCheck(this, action)
    } else {
        action()
    }
}

// 在decorView上执行检查，并注册生命周期回调以在Activity销毁时移除
private fun registerClipboardCheck(activity: Activity, action: () -> Unit) {
    val checkRunnable =
        Runnable {
            try {
                action()
            } catch (e: Exception) {
                // 忽略检查中的异常
            }
        }

    AppManager.getInstance().application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // 在ActivityDestroyed的时候清理Runnable
            activity.window?.decorView?.removeCallbacks(checkRunnable)
            // The destroyed Activity passed in, not necessarily the one that posted the check, is
            // the one whose decor view is cleared; unregistering stops this callback after that
            // single event.
            AppManager.getInstance().application.unregisterActivityLifecycleCallbacks(this)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // nothing
        }

        override fun onActivityStopped(activity: Activity) {
            // nothing
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // nothing
        }

        override fun onActivityResumed(activity: Activity) {
            // nothing
        }

        override fun onActivityPaused(activity: Activity) {
            // nothing
        }
    })
    // The cleanup hook is registered before the check is posted, so it is in place by the time the
    // check can run; with a null window nothing is posted.
    activity.window?.decorView?.post(checkRunnable)
}
