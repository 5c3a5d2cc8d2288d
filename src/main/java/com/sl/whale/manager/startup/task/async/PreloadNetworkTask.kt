/*
 * Calls NetworkStateMonitor.init() during startup, with no error handling around it.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.selvanix.core.network.NetworkStateMonitor

class PreloadNetworkTask : Task("InitPreloadNetwork") {
    public override fun a() {
        NetworkStateMonitor.init()
    }
}
