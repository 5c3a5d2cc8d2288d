package com.alibaba.xlab.library.xim.service

import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.service.listener.IXIMAuthListener

/**
 * IM身份验证服务
 */
interface IXIMAuthService<USER : XIMUserEntity> : IXIMService {
    /**
     * 添加监听
     */
    fun addListener(listener: IXIMAuthListener, addToFirst: Boolean = false)
    /**
     * 移除监听
     */
    fun removeListener(listener: IXIMAuthListener)

    /**
     * 判断是否登录
     */
    val isLogin: Boolean

    /**
     * 登录接口
     */
    fun login(loginSuccessAction: (() -> Unit)? = null, failureAction: (() -> Unit)? = null)

    /**
     * 退出登录
     */
    fun logout(successAction: (() -> Unit)? = null, failureAction: ((code: Int, msg: String) -> Unit)? = null)
}
