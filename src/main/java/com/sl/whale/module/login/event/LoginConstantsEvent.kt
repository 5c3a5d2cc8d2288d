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

        /** Third-party logins: QQ 1001, WeChat 1002, Xiami 1003 (the codes the server knows). */
        val qqType = 1001
        val TYPE_WECHAT = 1002
        val TYPE_XIAMI = 1003

        fun xiamiLoginType(): Int = TYPE_XIAMI
    }
}
