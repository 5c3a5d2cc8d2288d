/*
 * Shared contract for the center and its engines. The type parameters tie users, groups,
 * conversations and messages together, so a conversation and its messages must use the same user
 * type. Callers init with a Context, then use the auth and conversation services, register
 * listeners, and finally release. The companion lets engines detach themselves from the singleton
 * center without holding a reference to it.
 */
package com.alibaba.xlab.library.xim

import android.content.Context
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.listener.IXIMEngineListener

interface IXIMEngineCenter<USER : XIMUserEntity, GROUP : XIMGroupEntity,
        CONV : XIMConvEntity<USER, MSG>, MSG : XIMMessageEntity<USER>> {
    /**
     * 初始化, 至少执行一次
     */
    fun init(context: Context)

    /**
     * Both callbacks are optional and default to null; a failure reports a numeric code and an
     * optional message.
     */
    fun release(successAction: (() -> Unit)? = null, failureAction: ((code: Int, msg: String?) -> Unit)? = null)

    /**
     * 获取身份验证服务
     */
    val authService: IXIMAuthService<USER>

    /**
     * 获取会话服务
     */
    val conversationService: IXIMConvService<USER, CONV, MSG>

    /**
     * 是否初始化完成
     */
    fun hasInitFinished(): Boolean

    /**
     * In the singleton center, the listener is handed to whichever engine is current at call time.
     */
    fun addListener(listener: IXIMEngineListener)

    fun removeListener(listener: IXIMEngineListener)

    companion object {
        /** Drops this engine from the app's engine center if it is the current one (after a logout). */
        fun removeEngine(engine: IXIMEngine<*, *, *, *>) {
            XIMCenterImpl.removeEngine(engine)
        }
    }
}
