package com.sl.whale.module.login.event

import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.selvanix.music.eventcenter.IEvent

/**
 * 第三方登陆类型切换事件
 */

class ThirdLoginTypeEvent @JvmOverloads constructor(
        private val code: Int = LoginViewModel.ThirdLoginType.NONE.code)
    : IEvent
