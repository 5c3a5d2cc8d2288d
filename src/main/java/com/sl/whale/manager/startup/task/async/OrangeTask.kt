package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.manager.startup.task.StartupReach
import com.selvanix.music.util.logtrack.LogTrack

class OrangeTask : Task("InitOrange") {

    public override fun a() {
        // Catches Throwable, Errors included, so a failed init only logs and startup continues.
        try {
            StartupReach.callStatic("com.sl.whale.component.orange.OrangeBootstrap", "initOrange")
            LogTrack.info("InitOrange", "initOrange success")
        } catch (throwable: Throwable) {
            LogTrack.info("InitOrange", "initOrange failure")
            throwable.printStackTrace()
        }

    }
}
