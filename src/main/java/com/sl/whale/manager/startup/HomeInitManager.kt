/*
 * Starts the home task graph at most once. init() checks a volatile flag, then the synchronized
 * doInit() rechecks its own flag, builds the graph through HomeStartupManager with a callback that
 * logs costs, and starts it.
 */
package com.sl.whale.manager.startup

import com.alibaba.android.alpha.OnGetMonitorRecordCallback
import com.sl.whale.common.util.GsonHelper
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 首页相关延迟初始化
 */
object HomeInitManager {
    /**
     * Unsynchronized fast path: two threads can both pass it, which is why doInit rechecks
     * executed under the lock.
     */
    @Volatile
    private var started = false

    private var executed = false

    private val homeCallback = HomeCallback()

    fun init() {
        if (started) {
            return
        }
        started = true
        doInit()
    }

    @Synchronized
    private fun doInit() {
        if (executed)
            return
        executed = true
        // The value is the graph returned by HomeStartupManager.start, not a manager; a null
        // result skips starting.
        val manager = HomeStartupManager().start(homeCallback)
        manager?.start()
    }

    private class HomeCallback : OnGetMonitorRecordCallback {
        override fun onGetTaskExecuteRecord(executeRecordMap: Map<String, Long>?) {
            // A null record map is logged as an empty JSON map.
            LogTrack.log("HomeInitManager", "startup async project taskCostTime:" + GsonHelper.toJson2<Map<String, Long>>(executeRecordMap ?: emptyMap()))
        }

        override fun onGetProjectExecuteTime(costTime: Long) {
            LogTrack.log("HomeInitManager", "startup async project totalCostTime:$costTime")
        }
    }
}
