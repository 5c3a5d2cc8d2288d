/*
 * Holds the callback shared by every service. It starts as a DefaultServiceCallback, and because
 * its setter is private, only init replaces it.
 */
package com.alibaba.xlab.library.xim.service.impl

import android.support.annotation.CallSuper
import com.alibaba.xlab.library.xim.service.IXIMService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback

/**
 * 约定业务实现的 [IXIMService] 应继承该类以共享一些实现
 *
 * @see IXIMService
 */
abstract class AbsXIMService : IXIMService {

    /**
     * 保存来自业务方提供的全局信息，可通过 [getCallback] 访问
     *
     * @see init
     */
    final override var callback: IXIMServiceCallback = DefaultServiceCallback()
        private set

    /**
     * Subclasses overriding init must call super, or callback keeps the default.
     */
    @CallSuper
    override fun init(callback: IXIMServiceCallback) {
        this.callback = callback
    }

}
