/*
 * Watches activity lifecycle events to decide when to ask the callback for an update check, once
 * register has installed the listener and stored the config. Start and stop events keep a count of
 * visible activities that sets the foreground flag. A start while in the background fires
 * doCheckUpdateWhenForegroundAgain when foregroundRequest is on and the activity is listed in
 * doRequestOnCreateActivities. Creating a listed activity fires
 * doCheckUpdateWhenTargetActivityCreated.
 */
package com.alibaba.xlab.library.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.xlab.library.config.XConfig

internal class XAutoUpdateLifecycleTriggerManager {

    var callback: Callback? = null;
    private lateinit var application: Application;
    private var config: XConfig? = null;


    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
            // This is checked before the start is counted, so only the first start after every
            // activity has stopped counts as a return to the foreground.
            if (!isForeground) {
                config?.takeIf { it.foregroundRequest }?.also {
                    config?.doRequestOnCreateActivities?.forEach {
                        if (it ==activity.javaClass) {
                            callback?.also {
                                it.doCheckUpdateWhenForegroundAgain();
                            }
                        }
                    }
                }
            }

            activityCount++
            foreground = true
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
            --activityCount
            // With <= 0 the flag also clears if stops outnumber starts, for example when register
            // ran while an activity was already visible.
            if (activityCount <= 0) {
                foreground = false
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            config?.doRequestOnCreateActivities?.find { it == activity.javaClass }?.let { stringClass ->
                callback?.also {
                    it.doCheckUpdateWhenTargetActivityCreated(stringClass);
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }
    }

    val isForeground: Boolean
        get() = foreground

    private var activityCount = 0
    /**
     * Starting as true means the app's first activity start is not treated as a return to the
     * foreground.
     */
    private var foreground = true


    fun register(application: Application, config: XConfig) {
        this.application = application
        this.config = config
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    interface Callback {

        fun doCheckUpdateWhenForegroundAgain()

        fun doCheckUpdateWhenTargetActivityCreated(activityName: Class<in Activity>)
    }
}
