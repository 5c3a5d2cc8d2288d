/*
 * Prepares the process-wide runtime before other startup work: it copies package version data and
 * manifest meta-data onto the application object, publishes that object into both environment
 * holders, sets up context, storage and app-state helpers, and registers the named task queues.
 * The app manager is initialised before its listener is added, and that listener forwards
 * foreground and background changes to AppStatusManager. All steps run in order within one call to
 * run(). A missing package entry is logged and skipped, so the fields not yet assigned stay as
 * they were while the remaining setup still runs.
 */
package com.sl.whale.manager.startup.task.sync2

import android.content.pm.PackageManager
import android.support.v7.app.AppCompatDelegate
import com.sl.whale.common.ConfigHelper
import com.sl.whale.common.DebugChecker
import com.sl.whale.common.LogUtils
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.manager.init.AppStatusManager
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.module.adtail.AdTailManager
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.basic.rtenviroment.ApplicationEnvironment
import com.selvanix.flow.taskqueue.TaskQueueManager
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.rtenviroment.CoreEnviroment
import com.selvanix.music.storage.StorageManager
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

class InitBaseEnvironmentTask(private val baseApplication: BaseApplication) : AbsSyncInitTask("INIT_APP_STATUS_TASK") {
    override fun run() {
        // 预先加载 AsyncTask 类
        try {
            // Any Throwable is ignored, so a failed class load never stops the rest of the setup.
            Class.forName("android.os.AsyncTask")
        } catch (throwable: Throwable) {
        }
        // Starts the ad-tail check time at this moment; the visibility task resets it again
        // whenever it looks for an ad.
        AdTailManager.lastCheckTime = System.currentTimeMillis()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        //获取baseApplication的版本信息
        val pm = baseApplication.packageManager
        try {
            // Flags 0 asks only for basic package info; meta-data needs the separate GET_META_DATA
            // lookup below.
            val packageInfo = pm.getPackageInfo(baseApplication.packageName, 0)
            baseApplication.mAppKey = packageInfo.packageName
            baseApplication.versionCode = packageInfo.versionCode
            baseApplication.versionName = packageInfo.versionName
            val info = pm.getApplicationInfo(baseApplication.packageName, PackageManager.GET_META_DATA)
            baseApplication.metaData = info.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            LogTrack.warn(e.message)
        }

        // Both casts require BaseApplication to implement ApplicationEnvironment and
        // CoreEnviroment; otherwise a ClassCastException ends run() here.
        AppEnvironment.application = baseApplication as ApplicationEnvironment
        AppEnvironment.context = baseApplication
        // A second AppEnvironment holder in another package gets the same application, so code
        // reading either one sees the same context.
        com.selvanix.music.rtenviroment.AppEnvironment.context = baseApplication
        com.selvanix.music.rtenviroment.AppEnvironment.coreEnvironment = baseApplication as CoreEnviroment
        ContextUtil.init(baseApplication)
        // Reads the context assigned a few lines above, so it must stay after that assignment.
        StorageManager.init(AppEnvironment.context)
        AppManager.getInstance().init(baseApplication)
        // Added after init so the manager is set up before the listener is attached.
        AppManager.getInstance().addAppStateChangedListener(AppStateListener())
        ForegroundTracker.registerCallbacks(baseApplication)
        // Debug logging follows whether the installed app is debuggable.
        LogUtils.setEnabled(DebugChecker.isDebuggable(baseApplication))
        //初始化任务队列
        val queue = TaskQueueManager.getInstance()
        // Each queue is registered under a string name; the numeric arguments go to
        // TaskQueueManager unchanged, and http, image and async share the same 5, 4, 30.
        queue.registerQueue("major", 5, 6, 30)
        queue.registerQueue("http", 5, 4, 30)
        queue.registerQueue("image", 5, 4, 30)
        queue.registerQueue("async", 5, 4, 30)
        queue.registerQueue("worker", 4, 2, 100)
        //初始化播放器task
        queue.registerQueue("player", 10, 3, 30)
        // Turns the disk cache off here; InitImageTask sets it back to true when its process check
        // passes, so the order of the two tasks decides the final value.
        ImageLoaderFacade.useDiskCache = false
        // Reads the user agent through the static application accessor rather than the constructor
        // argument.
        ConfigHelper.getInstance().setUserAgent(BaseApplication.getApplication().userAgent)
    }

    /**
     * Stateless bridge: each callback only forwards to AppStatusManager, so the foreground and
     * background handling lives there.
     */
    class AppStateListener : AppManager.AppStateChangedListener {
        override fun onAppInForeground() {
            AppStatusManager.onEnterForeground()
        }

        override fun onAppInBackground() {
            AppStatusManager.onEnterBackground()
        }

    }
}
