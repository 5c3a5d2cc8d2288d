/*
 * Builds the two synchronous startup projects that StartupInitManager starts: one with four base
 * tasks, started before the async graph, and a later one with six tasks. Each call creates new
 * task objects. Both projects get the same name and the factory's listener.
 */
package com.sl.whale.manager.startup

import android.app.Application
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.manager.startup.task.OnProjectExecuteListener
import com.sl.whale.manager.startup.task.SyncInitProject
import com.sl.whale.manager.startup.task.sync2.InitBaseEnvironmentTask
import com.sl.whale.manager.startup.task.sync2.InitImageTask
import com.sl.whale.manager.startup.task.sync2.InitMotuCrashReporterTask
import com.sl.whale.manager.startup.task.sync2.InitPageTrackerTask
import com.sl.whale.manager.startup.task.sync2.InitPerformanceApmTask
import com.sl.whale.manager.startup.task.sync2.InitSkinTask
import com.sl.whale.manager.startup.task.sync2.InitTrackerAndBroadcastActivityVisibilityListenerTask
import com.sl.whale.manager.startup.task.sync2.InitUcSdkTask
import com.sl.whale.manager.startup.task.sync2.InitUtTask
import com.sl.whale.manager.startup.task.sync2.InitVideoCacheTask

/**
 * The listener defaults to null and is passed to each project as is.
 */
class SyncInitTaskFactory(private var listener: OnProjectExecuteListener? = null) {

    fun buildMainProcessSyncTasks(): SyncInitProject? {
        val builder = SyncInitProject.Builder()
        builder.setProjectName("startup_main_process_sync")
        // Gets the application without a cast, unlike the late project below.
        builder.addTask(InitBaseEnvironmentTask(BaseApplication.getApplication()))//基础环境初始化
        builder.addTask(InitPageTrackerTask())//页面监控
        builder.addTask(InitSkinTask())//动态换肤
        builder.addTask(InitMotuCrashReporterTask())
        builder.setOnProjectExecuteListener(listener)
        return builder.create()
    }

    fun buildLateSyncTasks(): SyncInitProject? {
        val builder = SyncInitProject.Builder()
        // Same name as the main project, so listener output cannot separate the two by name.
        builder.setProjectName("startup_main_process_sync")
        builder.addTask(InitUtTask())//ut监听
        builder.addTask(InitPerformanceApmTask())//apm监听
        // The as cast throws ClassCastException if getApplication() does not return an
        // Application; the image task below relies on the same cast.
        builder.addTask(InitTrackerAndBroadcastActivityVisibilityListenerTask(BaseApplication.getApplication() as Application))
        builder.addTask(InitImageTask(BaseApplication.getApplication() as Application))
        builder.addTask(InitUcSdkTask())
        builder.addTask(InitVideoCacheTask())
        builder.setOnProjectExecuteListener(listener)
        return builder.create()
    }

}
