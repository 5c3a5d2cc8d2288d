package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登陆失败
 */

class LoginFailureEvent : IEvent
