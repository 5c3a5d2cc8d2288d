/*
 * Registers the common and debug config listeners with OrangeManager, then fills an InitConfig and
 * passes it to OrangeManager.init. The environment code saved by AppEnvironmentManager chooses
 * both the appKey and the env number. The listeners are registered before init is called.
 */
package com.sl.whale.component.orange

import com.sl.whale.TheApplication
import com.sl.whale.component.orange.config.WhaleCommonConfig
import com.sl.whale.component.orange.config.WhaleDebugConfig
import com.sl.whale.config.ApiEnv
import com.sl.whale.data.api.AppEnvironmentManager
import com.selvanix.music.common.service.orange.InitConfig
import com.selvanix.music.common.service.orange.OrangeManager
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.jvm.JvmStatic

object OrangeBootstrap {
    @JvmStatic
    fun initOrange() {
        val whaleCommonConfig = WhaleCommonConfig()
        OrangeManager.registerListener(whaleCommonConfig)
        OrangeManager.registerListener(WhaleDebugConfig())
        InitConfig().apply {
            val appEnvirmentCode = AppEnvironmentManager.getInstance().loadSavedEnvCode()
            LogTrack.info("WhaleOrangeConfig", "appEnvirmentCode = $appEnvirmentCode")
            // 按环境码选择 appKey 和 env
            when (appEnvirmentCode) {
                "0" -> {
                    appKey = ApiEnv.setEnv(2)
                    env = 0
                }
                "1" -> {
                    appKey = ApiEnv.setEnv(1)
                    env = 1
                }
                "2" -> {
                    appKey = ApiEnv.setEnv(0)
                    env = 2
                }
                else -> {
                    // Any other saved code falls back to the same settings as "0".
                    appKey = ApiEnv.setEnv(2)
                    env = 0
                }
            }
            appVersion = TheApplication.holder.getInstance().versionName
            switchLogcat = LogTrack.isLogcatEnabled()
            // Runs last, inside apply, so `this` is the InitConfig after appKey, env, appVersion
            // and switchLogcat have all been set.
            OrangeManager.init(this)
        }
    }
}
