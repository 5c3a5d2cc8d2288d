/*
 * Runs OrangeBootstrap.initOrange(). Any Throwable, errors included, is caught, logged as a
 * failure at info level and printed, so it never leaves a().
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.component.orange.OrangeBootstrap
import com.selvanix.music.util.logtrack.LogTrack

class OrangeTask : Task("InitOrange") {

    public override fun a() {
        try {
            OrangeBootstrap.initOrange()
            LogTrack.info("InitOrange", "initOrange success")
        } catch (throwable: Throwable) {
            LogTrack.info("InitOrange", "initOrange failure")
            throwable.printStackTrace()
        }

    }
}
