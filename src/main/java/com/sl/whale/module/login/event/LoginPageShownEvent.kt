package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登录页面展示
 */

class LoginPageShownEvent : IEvent
