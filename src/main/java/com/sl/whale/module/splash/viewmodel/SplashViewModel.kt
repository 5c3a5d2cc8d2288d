/*
 * Activates the UC channel SDK on every call. Only the first time on a device, it also schedules a
 * one-off report on the main handler one second later. That report sets a stored flag, initialises
 * a Umeng tracker, and commits a tracking event with two permission states and the OAID. It then
 * asks UTAnalytics to dispatch its local hits. The stored flag alone keeps the report from
 * repeating.
 */
package com.sl.whale.module.splash.viewmodel

import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.ucsdk.UcChannelManager as UCSDKManager
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.umeng.UmengTracker
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.ut.mini.UTAnalytics
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.logtrack.LogTrack

class SplashViewModel : KtxContext() {

    private val tag = "SplashViewModel"

    fun reportFirstLaunch() {
        UCSDKManager.activate()
        // The default of false means a fresh install, or cleared preferences, reports again.
        if (!WhaleSharePreference.getInstance().getBooleanForWhale("key_umeng_app_track_first_report", false)) {
            getMainHandler().postDelayed({
                // The flag is set only when the delayed task runs. If the app dies within that
                // second, the next launch schedules the report again. Two calls inside the same
                // second can each schedule one.
                WhaleSharePreference.getInstance().putBooleanForWhale("key_umeng_app_track_first_report", true)
                val umengTracker = UmengTracker()
                umengTracker.init(AppManager.getInstance().context, "YOUR_UMENG_APP_KEY")
                val map: HashMap<String, Any> = HashMap()
                // Both permission entries are booleans read at the moment the task runs, not when
                // it was scheduled.
                map["is_open"] = PermissionUtil.hasPhoneStatePermission()
                map["is_sdcard_open"] = PermissionUtil.hasReadStoragePermission()
                map["oaid"] = UCSDKManager.getOaid()
                UtTrackHelper.commitTrack("权限设置页", "FIRST_READPHONE", map)
                LogTrack.track(tag,"firstHasReportAppTrack")
                val instance = UTAnalytics.getInstance()
                instance.dispatchLocalHits()

            }, 1 * 1000)
        }
    }

}
