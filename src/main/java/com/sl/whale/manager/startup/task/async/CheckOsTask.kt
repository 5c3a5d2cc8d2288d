/*
 * Runs OSUtil's OS check with the application context, then logs the isFlyme4 flag at debug level.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.util.OSUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Description： 检测OS
 */
class CheckOsTask : Task("InitCheckOS") {
    public override fun a() {
        OSUtil.checkOS(AppEnvironment.context)
        LogTrack.debug("isFlyme4 : " + OSUtil.isFlyme4)
    }
}
