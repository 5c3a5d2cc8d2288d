/*
 * Provides an authentication service that reports itself logged out: isLogin is always false, and
 * login, logout and listener calls do nothing, so the success and failure actions passed in are
 * never invoked. Its callback comes from callbackLazy, not from init, whose argument is ignored.
 */
package com.alibaba.xlab.library.xim.default_

import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.listener.IXIMAuthListener
import com.selvanix.music.ktx.core.ktxLazy

class DefaultAuthService : IXIMAuthService<XIMWhaleUserEntity> {
    private val callbackLazy = ktxLazy { DefaultServiceCallback() }
    override fun init(callback: IXIMServiceCallback) {}
    override fun onRelease() {}
    override val callback: IXIMServiceCallback
        get() = defaultCallback
    override val isLogin: Boolean
        get() = false

    override fun login(loginSuccessAction: (() -> Unit)?, failureAction: (() -> Unit)?) {}

    override fun logout(successAction: (() -> Unit)?, failureAction: ((code: Int, message: String) -> Unit)?) {
    }

    override fun addListener(listener: IXIMAuthListener, addToFirst: Boolean) {}
    override fun removeListener(listener: IXIMAuthListener) {}

    /**
     * Must stay declared after callbackLazy, because Kotlin initializes properties top to bottom
     * and this delegate reads callbackLazy during construction.
     */
    private val defaultCallback: DefaultServiceCallback by callbackLazy
}
