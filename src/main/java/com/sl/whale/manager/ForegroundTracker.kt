/*
 * Tracks whether the app is in the foreground and which activity was resumed most recently, driven
 * by lifecycle callbacks registered on the Application. registerCallbacks must run before the
 * state updates; until then only setForeground changes the flag. A resume marks the app foreground
 * and keeps the activity in a weak reference, so the activity is not held alive. A stop asks
 * ActivityManager whether this process still has foreground importance and clears the flag only if
 * it does not. The state is plain fields read by getForeground, getCurrentActivity and
 * isActivityForeground.
 */
package com.sl.whale.manager

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.sl.whale.TheApplication
import java.lang.ref.WeakReference

object ForegroundTracker {
    private var foreground = false
    private var activityRef: WeakReference<Activity>? = null

    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    fun getForeground(): Boolean {
        return foreground
    }

    fun getCurrentActivity(): Activity? {
        return activityRef?.get()
    }

    fun registerCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(ForegroundCallbacks())
    }

    class ForegroundCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
        }

        /**
         * Every resume replaces the reference, so it names the last resumed activity.
         * onForegroundChanged runs only on the false-to-true transition.
         */
        override fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)
            if (!foreground) {
                foreground = true
                onForegroundChanged()
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity) {
            // When the app switches between two of its own activities, the process is still
            // foreground, so the flag stays true.
            if (!checkProcessForeground()) {
                foreground = false
                onForegroundChanged()
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }

    }

    // 前后台状态变化回调，当前未做处理
    private fun onForegroundChanged() {
        if (foreground) {
        } else {
        }
    }

    /**
     * A collected reference yields null, so a destroyed activity gives false even while the app is
     * foreground.
     */
    fun isActivityForeground(activity: Activity): Boolean {
        return foreground && activityRef?.get() == activity
    }

    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. A missing service, a null list or an empty list all give false.
     * Processes of the app named differently from the package are not counted.
     */
    private fun checkProcessForeground(): Boolean {
        val activityManager = TheApplication.holder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val packageName = TheApplication.holder.getContext().packageName
        if (activityManager != null) {
            activityManager.runningAppProcesses?.let {
                if (it.isEmpty()) {
                    return false
                } else {
                    it.forEach {
                        if (it.processName == packageName) {
                            if (it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                return true
                            }
                        }
                    }
                    return false
                }
            }
        } else {
            return false
        }
        return false
    }
}
