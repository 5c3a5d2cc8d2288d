/*
 * Event carrying a login state, which starts as the login type constant.
 */
package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登录状态事件
 *
 */
class LoginStateEvent : IEvent {
    var state: Int

    init {
        state = LoginConstantsEvent.loginType
    }
}
