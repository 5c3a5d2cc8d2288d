/*
 * Opens the login screen as a side effect of constructing this event; only the one-argument
 * constructor launches anything.
 */
package com.sl.whale.module.login.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selvanix.music.eventcenter.IEvent
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil

/**
 * 启动登录
 */
class LoginActivityLauncher : IEvent {
    constructor(noLaunchActivity: Boolean, needToHomePage: Boolean)

    constructor(needToHomePage: Boolean) {
        // Prefers the foreground activity, else the global context; with neither, nothing starts.
        val context: Context? = AppManager.getInstance().currentActivity ?: ContextUtil.getContext()
        if (context != null) {
            val loginIntent = Intent().setClassName(context, "com.sl.whale.module.login.view.LoginActivity")
            if (needToHomePage) {
                // Clearing the task leaves login as the sole activity, so earlier screens are
                // dropped.
                loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                // NEW_TASK is required whenever the context is not an activity.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                loginIntent.putExtra("extra_is_go_home_finish", false)
            }
            //去除动画
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
            context.startActivity(loginIntent)
        }
    }
}
