/*
 * Starts performance monitoring. It initialises the report sender, starts the hardware evaluator,
 * builds the common property map for the APM initiator, and then sets the page black and white
 * lists and the APM flags. The evaluator's callback, DeviceLevelListener, turns the device score
 * into a LOW or HIGH level. It pushes the score and the level into DeviceManager by class, method
 * and enum names through StartupReach, so those strings must keep matching the target class. The
 * launch listener is added last and receives launch changes without acting on them.
 */
package com.sl.whale.manager.startup.task.sync2

import com.ali.alihadeviceevaluator.AliHardwareInitializer
import com.alibaba.motu.tbrest.SendService
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.ProcessUtil
import com.sl.whale.config.ApiEnv
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.manager.startup.task.StartupReach
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.ta.utdid2.device.DeviceInfo
import com.taobao.application.common.Apm
import com.taobao.application.common.ApmManager
import com.taobao.monitor.adapter.SimpleApmInitiator
import com.taobao.monitor.impl.common.DynamicConstants
import com.taobao.monitor.impl.data.GlobalStats
import com.taobao.monitor.impl.logger.Logger
import com.taobao.monitor.impl.processor.launcher.PageList
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 启动速度加载页面耗时，卡顿 UI绘制帧率，启动速度优化
 */
class InitPerformanceApmTask : AbsSyncInitTask("INIT_PERFORMANCE_APM_TASK") {

    object DeviceLevelListener : AliHardwareInitializer.HardwareListener {
        override fun onDeviceLevelChanged(levelType: Int, score: Float) {
            LogTrack.info("InitPerformanceApmTask", score.toString())
            StartupReach.callStatic(DEVICE_MANAGER, "setDeviceScore", score)

            // The threshold comes from preferences with a default of 15: a score of 14.5 gives
            // LOW, and 15 or above gives HIGH.
            val level = if (score < WhaleSharePreference.getInstance().getIntForWhale("KEY_HIGH_PHONE_LEVEL_SCORE", 15))
                "LOW"
            else
                "HIGH"
            // The device rules are reached by name (they sit with the screens that read them).
            StartupReach.call(StartupReach.instance(DEVICE_MANAGER), "updateDeviceLevel",
                StartupReach.enumValue("com.sl.whale.common.util.device.DeviceLevelChecker\$DeviceLevel", level))
        }
    }

    /**
     * Its callback body is empty, so registering it has no effect on launch handling.
     */
    object AppLaunchListener : Apm.OnAppLaunchListener {
        override fun onLaunchChanged(i: Int, i1: Int) {
            // 监听冷启动启动过程的变化
        }
    }

    override fun run() {
        // Passes the user name here, whereas the crash reporter task passes the user id.
        SendService.getInstance().init(BaseApplication.getApplication(), ApiEnv.getEnv().getAppKey(), ApiEnv.getEnv().getAppId(), BaseApplication.getApplication().getVersionName(), BaseApplication.getApplication().getChannelName(), UserManager.getInstance().getUserName())
        // The evaluator reports device levels to DeviceLevelListener; the handler given is the
        // main handler from the music ProcessUtil.
        AliHardwareInitializer()
                .setAppContext(BaseApplication.getApplication())
                .setHandler(com.selvanix.music.util.ProcessUtil.mainHandler)
                // 注册设备等级变化回调
                .setLevelChangedListener(DeviceLevelListener)
                .start()

        // Common properties for the APM initiator; appBuild and appPatch are sent as empty
        // strings.
        val commonProperty = HashMap<String, Any>()
        commonProperty["deviceId"] = DeviceInfo.getDevice(BaseApplication.getApplication()).getDeviceId()
        commonProperty["onlineAppKey"] = ApiEnv.getEnv().getAppId()
        commonProperty["appVersion"] = BaseApplication.getApplication().getVersionName()

        commonProperty["appBuild"] = ""
        commonProperty["process"] = ProcessUtil.getCurrentProcessName()
        commonProperty["ttid"] = ShareUtil.getChannelVersionTag()
        commonProperty["channel"] = BaseApplication.getApplication().getChannelName()
        commonProperty["appPatch"] = ""
        // Logs the property map as JSON before it is handed to the initiator, so the logged values
        // are exactly what init receives.
        LogTrack.debug("TBRestSender", "apm   params:" + GsonHelper.toJson2(commonProperty))
        SimpleApmInitiator().init(BaseApplication.getApplication(), commonProperty)
        //打开调试模式
        Logger.setDebug(DebugUtil.isDebug())

        // Pages are given as plain class-name strings, so the compiler does not check them against
        // the activity classes they name.
        PageList.addBlackPage("com.sl.whale.module.splash.ui.SplashActivity")
        PageList.addBlackPage("com.selvanix.music.common.service.business.easypermission2.PermissionActivity")
        //白名单添加主页模块
        PageList.addWhitePage("com.sl.whale.module.home.main.ui.WhaleHomeActivity")
        PageList.addWhitePage("com.sl.whale.module.login.view.RegisterOrLoginActivity")
        PageList.addWhitePage("com.sl.whale.module.profile.view.WhaleNewUserActivity")
        PageList.addWhitePage("com.sl.whale.module.produce.solo.ui.SoloRecordActivity")
        PageList.addWhitePage("com.sl.whale.module.produce.record.RecordDuetActivity")
        PageList.addWhitePage("com.sl.whale.module.produce.edit.ui.EditPublishActivity")
        PageList.addWhitePage("com.sl.whale.module.produce.publish.PublishActivity")
        PageList.addWhitePage("com.sl.whale.module.search.view.WhaleSearchEntranceActivity")
        PageList.addWhitePage("com.sl.whale.module.home.topic.ui.WhaleTopicDetailActivity")
        PageList.addWhitePage("com.sl.whale.module.feed.list.product.WhaleProductActivity")

        // These flags are assigned after SimpleApmInitiator.init has already run.
        GlobalStats.hasSplash = true
        DynamicConstants.needFragment = true
        DynamicConstants.needPageLoadPop = true
        DynamicConstants.needWeex = false

        DynamicConstants.needNewApm = true

        // 监听启动过程的变化
        ApmManager.addAppLaunchListener(AppLaunchListener)
    }

    /**
     * Fully qualified class name used by DeviceLevelListener for both the static call and the
     * instance call.
     */
    private companion object {
        const val DEVICE_MANAGER = "com.sl.whale.common.util.DeviceManager"
    }
}
