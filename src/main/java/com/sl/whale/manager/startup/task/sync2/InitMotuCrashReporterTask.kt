/*
 * Turns on crash and ANR reporting with the app key, app id, version, channel and user id, then
 * attaches extra fields to each crash report. When a crash is caught, CrashCaughtListener logs the
 * throwable and process name and returns a map that holds the top activity's simple class name
 * under "_controller". Each half of that listener has its own try block, so a failure while
 * logging or while reading the top activity still returns a map, empty if the activity step
 * failed. It reads versionName and AppEnvironment.context, both of which InitBaseEnvironmentTask
 * fills.
 */
package com.sl.whale.manager.startup.task.sync2

import com.alibaba.motu.crashreporter.CrashReporter
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener
import com.alibaba.motu.crashreporter.MotuCrashReporter
import com.alibaba.motu.crashreporter.ReporterConfigure
import com.sl.whale.config.ApiEnv
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack
import com.sl.whale.common.util.ProcessUtil

/**
 * 崩溃上报初始化
 */
class InitMotuCrashReporterTask : AbsSyncInitTask("InitMotuCrashReporter") {

    object CrashCaughtListener : IUTCrashCaughtListener {
        override fun onCrashCaught(thread: Thread?, throwable: Throwable?): Map<String, Any> {
            return buildCrashExtras(thread, throwable)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun buildCrashExtras(thread: Thread?, throwable: Throwable?): HashMap<String, Any> {
            try {
                // A null throwable is logged as a fresh Throwable, so the log line shows a
                // Throwable rather than null.
                LogTrack.error("error_CrashCaught throwable: ${throwable ?: Throwable()} process: ${ProcessUtil.getCurrentProcessName()}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val defaultUTOriginalCustomKeyValuePairs = HashMap<String, Any>()
            try {
                // With no top activity the map stays empty; for example, a crash before any
                // activity exists returns an empty map.
                val activity = AppManager.getInstance().getTopActivity()
                if (activity != null) {
                    val activityName = activity.javaClass.simpleName
                    defaultUTOriginalCustomKeyValuePairs["_controller"] = activityName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return defaultUTOriginalCustomKeyValuePairs
        }
    }

    override fun run() {
        val reporterConfigure = ReporterConfigure()
        //日志调试 发包项
        reporterConfigure.setEnableDebug(false)
        reporterConfigure.setEnableDumpSysLog(true)
        reporterConfigure.setEnableDumpRadioLog(true)
        reporterConfigure.setEnableDumpEventsLog(true)
        reporterConfigure.setEnableCatchANRException(true)
        reporterConfigure.setEnableANRMainThreadOnly(true)
        reporterConfigure.setEnableDumpAllThread(true)
        reporterConfigure.enableDeduplication = true
        // The user id is taken as it stands at the moment this task runs.
        MotuCrashReporter.getInstance().enable(AppEnvironment.context,
                ApiEnv.getEnv().getAppKey(),
                ApiEnv.getEnv().getAppId(),
                BaseApplication.getApplication().versionName, BaseApplication.getApplication().channelName,
                UserManager.getInstance().getUserId(), reporterConfigure)
        //收集其它自定义的字段
        MotuCrashReporter.getInstance().setCrashCaughtListener(CrashCaughtListener)
        //收集Activity等生命期中的pageName
        MotuCrashReporter.getInstance().registerLifeCallbacks(ContextUtil.getContext())
        // Hands the same versionName to CrashReporter after the reporter has been enabled.
        CrashReporter.getInstance().refreshAppVersion(BaseApplication.getApplication().versionName)
    }
}
