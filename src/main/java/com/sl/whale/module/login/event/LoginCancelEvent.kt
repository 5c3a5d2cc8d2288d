package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登录取消
 */

class LoginCancelEvent : IEvent
