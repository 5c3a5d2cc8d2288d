package com.sl.whale.common.base

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Writes each lifecycle step of a Whale page to the log, e.g. "WhaleHomeActivity ON_RESUME", so a
 * log shows which page was where.
 */
class ActivityLifecycleObserver(activity: Activity) : LifecycleObserver {

    private val pageName: String = activity.javaClass.simpleName

    /** The last step seen; ON_DESTROY once the page is gone. */
    var lastEvent: Lifecycle.Event? = null
        private set

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        lastEvent = event
        LogTrack.log(TAG, "$pageName $event")
    }

    companion object {
        private const val TAG = "PageLifecycle"
    }
}
