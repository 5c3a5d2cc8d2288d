package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.sl.whale.component.usertrack.PageTrackCallbacks
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.selvanix.music.analytics.PageTrack

class InitPageTrackerTask : AbsSyncInitTask("INIT_PAGE_TRACKER_TASK") {
    override fun run() {
        //page埋点
        val pageTrackCallbacks = PageTrackCallbacks()
        // One callbacks instance serves activity lifecycle, PageTrack and dialog tracking, so all
        // page events reach the same object.
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(pageTrackCallbacks)
        PageTrack.init(pageTrackCallbacks)
        DialogPageTrackHelper.setDialogTracker(pageTrackCallbacks)
    }
}
