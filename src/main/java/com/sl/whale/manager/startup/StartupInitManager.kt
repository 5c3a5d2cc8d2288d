/*
 * Runs app startup once. It starts the main synchronous project, then the async graph handed over
 * by AsyncStartupManager followed by AlphaManager's a(), and, when d.b holds for the application,
 * the late synchronous project. The same started/executed double check as in HomeInitManager
 * limits it to one run. isInitialized reports executed together with AlphaManager's b().
 */
package com.sl.whale.manager.startup

import com.alibaba.android.alpha.AlphaManager
import com.alibaba.android.alpha.OnGetMonitorRecordCallback
import com.alibaba.android.alpha.d
import com.sl.whale.TheApplication
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.OnProjectExecuteListener
import com.selvanix.music.util.logtrack.LogTrack

object StartupInitManager {
    @Volatile
    private var started = false

    private var executed = false

    private val callback = StartupCallback()
    /**
     * Shared by both synchronous projects, which carry the same project name, so its finish log
     * cannot tell them apart by name.
     */
    private val listener = object : OnProjectExecuteListener {

        override fun onProjectStart(projectName: String) {
        }

        override fun onProjectFinish(projectName: String, totalCostTime: Long, taskCostTimeMap: HashMap<String, Long>) {
            LogTrack.log("StartupInitManager", "startup sync Project  projectName:$projectName   totalCostTime:$totalCostTime")
        }

        override fun onTaskFinish(projectName: String, name: String, costTime: Long) {
        }
    }

    fun init() {
        if (started)
            return
        started = true
        initOnce()
    }

    @Synchronized
    private fun initOnce() {
        if (executed)
            return
        executed = true
        val factory = SyncInitTaskFactory(listener)
        // 同步执行主进程启动任务
        val mainSyncTask = factory.buildMainProcessSyncTasks()
        if (mainSyncTask != null) {
            mainSyncTask.start()
        }
        // 异步执行启动任务
        AsyncStartupManager().start(callback)
        // Comes after AsyncStartupManager.start, so the graph is already handed over. This
        // instance is fetched from BaseApplication, while isInitialized uses
        // TheApplication.appContext.
        AlphaManager.getInstance(BaseApplication.getApplication()).a()
        // 主进程中执行后续同步任务
        if (d.b(BaseApplication.getApplication())) {
            val lateSyncTask = factory.buildLateSyncTasks()
            if (lateSyncTask != null) {
                lateSyncTask.start()
            }
        }
    }

    fun isInitialized(): Boolean {
        // Short-circuits: before initOnce has run, this returns false without calling
        // AlphaManager's b().
        return executed && AlphaManager.getInstance(TheApplication.appContext).b()

    }

    private class StartupCallback : OnGetMonitorRecordCallback {
        override fun onGetTaskExecuteRecord(executeRecordMap: Map<String, Long>?) {

        }

        override fun onGetProjectExecuteTime(costTime: Long) {
            LogTrack.log("StartupInitManager", "startup async project totalCostTime:$costTime")
        }
    }
}
