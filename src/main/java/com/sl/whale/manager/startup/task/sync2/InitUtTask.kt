/*
 * Registers the application with the UT analytics SDK using UtAppConfig and turns off its
 * automatic page tracking. It then puts the bid, session id and process name on the default
 * tracker as global properties. Last, it switches TrackerManager into log mode with TBS tracking
 * on.
 */
package com.sl.whale.manager.startup.task.sync2

import com.ali.music.api.core.net.MtopGlobal
import com.sl.whale.TheApplication
import com.sl.whale.common.util.ProcessNameUtil
import com.sl.whale.manager.init.SessionIdProvider
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.ut.mini.UTAnalytics
import com.selvanix.music.analytics.TrackerManager

/**
 * 初始化 UT，方便Ali UT
 */
class InitUtTask : AbsSyncInitTask("InitUtTask") {

    val KEY_SESSION_ID = "session_id"
    val KEY_PROCESS_NAME = "process_name"

    override fun run() {
        UTAnalytics.getInstance().setAppApplicationInstance(TheApplication.holder.getInstance(), UtAppConfig())
        // 关闭原生打点开关
        UTAnalytics.getInstance().turnOffAutoPageTrack()

        // set global properties
        UTAnalytics.getInstance().defaultTracker.setGlobalProperty("bid", MtopGlobal.getBid())
        // Each value is read once, when this task runs, so a later change is only picked up if the
        // property is set again.
        UTAnalytics.getInstance().defaultTracker.setGlobalProperty(KEY_SESSION_ID, SessionIdProvider.getSessionId())
        UTAnalytics.getInstance().defaultTracker.setGlobalProperty(KEY_PROCESS_NAME, ProcessNameUtil.getProcessName())

        TrackerManager.setLogMode(true)
        TrackerManager.setTrackOpenTBS(true)
    }
}
