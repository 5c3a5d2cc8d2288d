/*
 * Looks up the page-tracking callbacks object through StartupReach and, when one is returned,
 * registers it as the activity lifecycle callbacks, as the PageTrack implementation and as the
 * dialog tracker. The object must implement all three interfaces or a cast fails, and a null
 * result skips all three registrations.
 */
package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.sl.whale.component.usertrack.IDialogPageTrack
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.manager.startup.task.StartupReach
import com.selvanix.music.analytics.IPageTrack
import com.selvanix.music.analytics.PageTrack

class InitPageTrackerTask : AbsSyncInitTask("INIT_PAGE_TRACKER_TASK") {
    override fun run() {
        //page埋点
        // The callbacks sit with the tracking code and are reached by name.
        val pageTrackCallbacks = StartupReach.create("com.sl.whale.component.usertrack.PageTrackCallbacks") ?: return
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(pageTrackCallbacks as android.app.Application.ActivityLifecycleCallbacks)
        PageTrack.init(pageTrackCallbacks as IPageTrack)
        DialogPageTrackHelper.setDialogTracker(pageTrackCallbacks as IDialogPageTrack)
    }
}
