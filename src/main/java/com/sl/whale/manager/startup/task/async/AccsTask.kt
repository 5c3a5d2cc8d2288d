/*
 * Hands AccsAgooManager initialization to AsyncExecutor, so a() returns before that init has run.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.manager.startup.task.StartupReach
import com.selvanix.flow.async.AsyncExecutor

class AccsTask : Task("InitAccs") {
    public override fun a() {
        AsyncExecutor.execute { initAccs() }
    }

    private fun initAccs() {
        // Gets the instance from getInstanceLazy and then calls init on it, both named as strings
        // through StartupReach.
        StartupReach.call(StartupReach.instance("com.sl.whale.component.agoo.AccsAgooManager", "getInstanceLazy"), "init")
    }
}
