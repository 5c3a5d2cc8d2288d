package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登录常量配置
 *
 */
class LoginConstantsEvent : IEvent {
    var label = ""
    /**
     * Starts in login mode (2); register is 1, reset is 3.
     */
    var currentType: Int = loginType

    companion object {
        val loginType = 0x2
        val registerType = 0x1
        val resetType = 0x3
    }
}
