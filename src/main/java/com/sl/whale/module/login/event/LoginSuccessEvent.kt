package com.sl.whale.module.login.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 登陆成功
 */

class LoginSuccessEvent : IEvent
