package com.sl.whale.config.clientconfig.repository.event

import com.sl.whale.config.clientconfig.repository.resp.ClientConfigResp
import java.io.Serializable

/**
 * 动态配置中心配置更新
 */
data class ClientConfigEvent(
    val config: ClientConfigResp?
) : Serializable
