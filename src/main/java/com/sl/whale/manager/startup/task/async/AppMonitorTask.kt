/*
 * Configures AppMonitor with its log off and a sampling value set. It then registers the app's
 * feed, publish, song-page resource-download and request response-time monitors, and logs a debug
 * line when done.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.component.appmonitor.WhaleRequestMonitor
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.manager.startup.task.StartupReach
import com.selvanix.music.util.logtrack.LogTrack

class AppMonitorTask : Task("InitAppMonitor") {

    public override fun a() {
        initAppMonitor()
    }

    private fun initAppMonitor() {
        com.alibaba.mtl.appmonitor.AppMonitor.enableLog(false)
        com.alibaba.mtl.appmonitor.AppMonitor.setSampling(10000)
        WhaleFeedMonitor.getInstance.registerMonitors()
        // Prefix plus name gives com.sl.whale.component.appmonitor.WhalePublishMonitor, which is
        // reached by string through StartupReach.
        StartupReach.call(StartupReach.instance(MONITORS + "WhalePublishMonitor"), "registerPublishTimeTable")
        WhaleSongPageMonitor.getInstance().registerResourceDownloadMonitor()
        WhaleRequestMonitor.instance.registerResponseTimeMonitor()
        LogTrack.debug("initAppMonitor")
    }

    private companion object {
        /**
         * Package prefix for monitor classes looked up by name. It must end with a dot for the
         * concatenation above to form a valid class name.
         */
        const val MONITORS = "com.sl.whale.component.appmonitor."
    }
}
