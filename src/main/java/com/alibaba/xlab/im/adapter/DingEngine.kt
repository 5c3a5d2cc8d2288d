/*
 * Adapts the Whale/Ding IM stack to the generic IXIMEngine interface. init runs the init task
 * once, registers an auth listener and starts login. Only a successful login initialises the auth
 * and conversation services, marks the engine ready and notifies engine listeners. Logout removes
 * the engine from IXIMEngineCenter. release resets the init task, releases both services and asks
 * EngineHolder to release the native manager, then clears the ready flag and listeners.
 */
package com.alibaba.xlab.im.adapter

import android.content.Context
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.im.adapter.init.InitDingTalkIMTask
import com.alibaba.xlab.im.adapter.service.WhaleAuthService
import com.alibaba.xlab.im.adapter.service.XIMWhaleConvService
import com.alibaba.xlab.im.adapter.whalegroup.config.WhaleConfigProvider
import com.alibaba.xlab.library.xim.IXIMEngine
import com.alibaba.xlab.library.xim.IXIMEngineCenter
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.config.IXIMConfig
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.library.xim.init.IXIMInitTask
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.listener.IXIMAuthListener
import com.alibaba.xlab.library.xim.service.listener.IXIMEngineListener

open class DingEngine : IXIMEngine<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>, IXIMServiceCallback {
    /**
     * Non-null means init has already run, so repeat calls are ignored; release sets it back to
     * null so init can run again.
     */
    private var initTask: IXIMInitTask? = null
    /**
     * Set only after services are initialised following login and cleared in release;
     * hasInitFinished reports it.
     */
    private var initFinished = false
    private val tag = "XIMDingEngine"
    /**
     * A plain list, so adding the same listener twice makes it get each notification twice.
     */
    private val listeners = arrayListOf<IXIMEngineListener>()

    override val authService: IXIMAuthService<XIMWhaleUserEntity> = WhaleAuthService()

    private val convService: IXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity> = XIMWhaleConvService()

    /**
     * The failure and kick-out callbacks are empty, so only login success and logout change engine
     * state.
     */
    private val authListener = object : IXIMAuthListener {
        override fun onLoginSuccess() {
            initServices()
        }

        override fun onLoginFailed(code: Int, msg: String) {

        }

        override fun onKickOut(uid: String) {
        }

        override fun onLogout() {
            // The qualified this is needed because a bare this here would be the anonymous
            // listener, not the engine.
            IXIMEngineCenter.removeEngine(this@DingEngine)
        }
    }

    /**
     * The init task runs before the auth listener is registered and login starts, so login never
     * precedes the task.
     */
    override fun init(context: Context) {
        if (initTask == null) {
            initTask = InitDingTalkIMTask(context)
            initTask?.run()
            registerAuthListener()
        }
    }

    private fun registerAuthListener() {
        authService.addListener(authListener, true)
        authService.login()
    }

    // Services are initialised only once login has succeeded
    private fun initServices() {
        XIMLogger.debug(tag) { "aaaaaaaaaaaaaaaaaaaa initServicesAfterLogin" }
        // Both services get this engine as their IXIMServiceCallback.
        authService.init(this)
        convService.init(this)

        initFinished = true
        // Listeners added after this point are not told retroactively and must check
        // hasInitFinished instead.
        listeners.forEach {
            it.onInitFinished()
        }
    }

    override fun release(successAction: (() -> Unit)?, failureAction: ((Int, String?) -> Unit)?) {
        initTask = null
        authService.onRelease()
        convService.onRelease()
        authService.addListener(authListener)
        // The manager release completes through callbacks, but initFinished and the listeners are
        // cleared right away, before that result arrives.
        EngineHolder.releaseManager(successAction, failureAction)
        initFinished = false
        listeners.clear()
    }

    override val conversationService: IXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>
        get() = convService

    override fun hasInitFinished(): Boolean {
        return initFinished
    }

    override fun addListener(listener: IXIMEngineListener) {
        this.listeners.add(listener)
    }

    override fun removeListener(listener: IXIMEngineListener) {
        this.listeners.remove(listener)
    }

    override val config: IXIMConfig
        get() = WhaleConfigProvider.getDingTalkConfig2()

    override val bizType: String
        get() = config.bizType

    override val domain: String
        get() = config.domain
}
