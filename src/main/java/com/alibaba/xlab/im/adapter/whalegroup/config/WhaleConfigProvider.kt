/*
 * Picks one IWhaleDingTalkConfig from the ApiEnv value, builds it lazily on first read and then
 * shares it; both getDingTalkConfig2 functions return that instance.
 */
package com.alibaba.xlab.im.adapter.whalegroup.config

import com.alibaba.xlab.library.xim.XIMLogger
import com.sl.whale.config.ApiEnv
import com.selvanix.music.ktx.core.ktxLazy

object WhaleConfigProvider {

    @JvmStatic
    val dingTalkConfig: IWhaleDingTalkConfig by ktxLazy {
        // Env 1 yields the pre config; 2 and any other value yield the online config, each logged
        // differently.
        when (ApiEnv.getInstance().getEnv()) {
            1 -> {
                XIMLogger.debug("WhaleGroupConfig") { "pre" }
                WhaleDingTalkPreConfig()
            }
            2 -> {
                XIMLogger.debug("WhaleGroupConfig") { "online" }
                WhaleDingTalkOnlineConfig()
            }
            else -> {
                XIMLogger.debug("WhaleGroupConfig") { "default online" }
                WhaleDingTalkOnlineConfig()
            }
        }
    }

    @JvmStatic
    fun getDingTalkConfig2(): IWhaleDingTalkConfig = dingTalkConfig

}

fun getDingTalkConfig2(): IWhaleDingTalkConfig = WhaleConfigProvider.dingTalkConfig
