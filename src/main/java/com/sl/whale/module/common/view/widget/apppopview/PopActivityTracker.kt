/*
 * Finds a visible DialogFragment in the current activity, which comes from AppManager. When an
 * activity other than the last one seen resumes, it asks AppPopViewManager to re-show pop-ups. The
 * last resumed activity is held through a weak reference.
 */
package com.sl.whale.module.common.view.widget.apppopview

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import com.selvanix.music.uibase.manager.AppManager
import java.lang.ref.WeakReference

class PopActivityTracker : Application.ActivityLifecycleCallbacks {

    fun currentActivity(): Activity? {
        return AppManager.getInstance().currentActivityIfExist
    }

    /**
     * Searches top-level fragments in order and, for each, its direct children one level deep,
     * returning the first visible DialogFragment. Returns null for a missing or finishing
     * activity, a non-FragmentActivity, or when none is visible.
     */
    fun findDialogFragment(): DialogFragment? {
        val currentActivity = currentActivity()
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (currentActivity is FragmentActivity) {
                val supportFragmentManager = currentActivity.supportFragmentManager
                val fragments = supportFragmentManager?.fragments
                if (!fragments.isNullOrEmpty()) {
                    for (fragment in fragments) {
                        if (fragment is DialogFragment) {
                            if (fragment.isVisible) {
                                return fragment
                            }
                        }
                        // A top-level DialogFragment that is not visible still has its children
                        // searched.
                        val childFragmentManager = fragment?.childFragmentManager
                        val childFragments = childFragmentManager?.fragments
                        if (!childFragments.isNullOrEmpty()) {
                            for (childFragment in childFragments) {
                                if (childFragment is DialogFragment) {
                                    if (childFragment.isVisible) {
                                        return childFragment
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    private var activityRef: WeakReference<Activity>? = null

    override fun onActivityPaused(activity: Activity) {}

    /**
     * A first resume, a different activity, or an already collected referent all trigger
     * resumeViews. The same activity resuming again does not; that case is left to
     * PopViewManager's foreground listener.
     */
    override fun onActivityResumed(activity: Activity) {
        //判断是否时后台回来
        if (activityRef?.get() != activity) {
            AppPopViewManager.resumeViews()
        }

        activityRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
