package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.component.agoo.AccsAgooManager
import com.selvanix.flow.async.AsyncExecutor

class AccsTask : Task("InitAccs") {
    public override fun a() {
        // Setup is handed to AsyncExecutor, so this task returns before ACCS init finishes.
        AsyncExecutor.execute { initAccs() }
    }

    private fun initAccs() {
        AccsAgooManager.getInstanceLazy().init()
    }
}
