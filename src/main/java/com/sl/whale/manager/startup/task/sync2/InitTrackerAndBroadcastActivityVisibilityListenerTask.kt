/*
 * Registers lifecycle callbacks that count started activities, so the app is treated as entering
 * the foreground when the count goes from 0 to 1 and the background when it returns to 0. On
 * background it trims memory and saves the time. On the next foreground it compares that saved
 * time with now. After more than 30 minutes away, on a page that allows ads, it shows the current
 * ad tail if one exists. Every start sends a broadcast, as does each return to background, and
 * each send is wrapped so a failure is only printed.
 */
package com.sl.whale.manager.startup.task.sync2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.sl.whale.manager.MemoryTrimManager
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.module.adtail.AdTailManager
import com.sl.whale.module.adtail.ui.AdTailActivity
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack

class InitTrackerAndBroadcastActivityVisibilityListenerTask(private val mApplication: Application) : AbsSyncInitTask("INIT_AD_TAIL_TASK") {

    override fun run() {
        mApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Started minus stopped activities: switching from one screen to another goes 1, 2, 1,
            // so only a real leave or return crosses 0.
            private var activityStartCount = 0
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                activityStartCount++
                try {
                    val intent = Intent()
                    mApplication.sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //app启动，进入前台
                if (activityStartCount == 1) {
                    //do something when the app enter foreground
                    LogTrack.info("app to foreground")
                    // Defaults to now when no time was saved, so a first foreground with nothing
                    // stored gives a gap near 0 and shows no ad.
                    val backToFront = WhaleSharePreference.getInstance().getLongForWhale("APP_TO_BACKGROUND_TIME", System.currentTimeMillis())
                    //如果用户不在前台超过30分钟且当前页面允许投放广告才展示广告
                    if (System.currentTimeMillis() - backToFront > 1000 * 60 * 30 && AdTailManager.isAdAllowedOn(activity)) {
                        val adTail = AdTailManager.currentAdTail
                        //更新上次检查时间
                        AdTailManager.lastCheckTime = System.currentTimeMillis()
                        // The check time above is recorded even when no ad tail is present.
                        if (adTail != null) {
                            //广告唤醒时，启动连接中间页模式启动跳转页
                            AdTailActivity.LAUNCHER.launch(activity, adTail, false, null, false)
                        }
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // Only the stop that brings the count to 0 trims memory and stores the time that
                // the foreground check reads later.
                activityStartCount--
                if (activityStartCount == 0) {
                    MemoryTrimManager.trimMemory()
                    LogTrack.info("app to background")
                    WhaleSharePreference.getInstance().putLongForWhale("APP_TO_BACKGROUND_TIME", System.currentTimeMillis())
                    try {
                        val intent = Intent()
                        mApplication.sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }
}
