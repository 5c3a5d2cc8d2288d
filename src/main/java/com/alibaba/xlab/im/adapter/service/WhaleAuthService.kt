/*
 * Adapts an IM SDK's login and logout to the app's auth service base class. Login gets the engine
 * from EngineHolder, creates an IM manager for the current IM user id, attaches an auth listener
 * and then starts the SDK login. Results reach the caller through the passed lambdas and reach
 * registered listeners through callListListeners, mostly via MainThreadExecutor.postToMain. The
 * loggedIn flag backs isLogin, and the companion keeps the latest main-server cookie for all
 * instances.
 */
package com.alibaba.xlab.im.adapter.service

import com.alibaba.android.ark.AIMAuthListener
import com.alibaba.android.ark.AIMConnectionStatus
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMLogoutListener
import com.alibaba.android.ark.AIMManager
import com.alibaba.android.ark.AIMManagerCreateListener
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.impl.AbstractXIMAuthService
import com.sl.whale.component.usertrack.UserTrackLogger
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import java.util.HashMap

class WhaleAuthService : AbstractXIMAuthService<XIMWhaleUserEntity>() {

    /**
     * Shared by every instance; each OnMainServerCookieRefresh overwrites it.
     */
    companion object {
        // Cookie last pushed by the IM main server
        private var cookie = ""
        fun getCookie(): String = cookie
        fun setCookie(v: String) {
            cookie = v
        }
    }

    private val tag = "XIMAuthService"
    /**
     * Only notifyLoginSuccess's posted block sets this true and only handleLoginFailure sets it
     * false; nothing else in this class changes it.
     */
    private var loggedIn = false

    override fun init(callback: IXIMServiceCallback) {
        super.init(callback)
        XIMLogger.debug(tag) { "init" }
    }

    override val isLogin: Boolean
        get() = loggedIn

    override fun login(loginSuccessAction: (() -> Unit)?, failureAction: (() -> Unit)?) {
        XIMLogger.debug(tag) { "login" }
        val aimEngine = EngineHolder.getEngine()
        // Without an engine, the failure lambda runs at once on the calling thread, and listeners
        // get code -1.
        if (aimEngine == null) {
            XIMLogger.debug(tag) { "login failed" }
            failureAction?.invoke()
            handleLoginFailure(-1, "初始化失败")
            return
        }
        val aimAuthService = EngineHolder.getAuthService()
        // a login is already in progress
        if (aimAuthService?.GetConnectionStatus() == AIMConnectionStatus.CS_AUTHING) {
            XIMLogger.debug(tag) { "login CS_AUTHING" }
            // Neither lambda is invoked on this path, so the caller gets no result from this call.
            return
        }
        // Each successful call attaches a new listener to the returned manager's auth service.
        aimEngine.CreateIMManager(
            WhaleGroupUserService.getImUserId(),
            HashMap(),
            object : AIMManagerCreateListener() {
                override fun onSuccess(aimManager: AIMManager) {
                    val authService = aimManager.GetAuthService()
                    authService.AddListener(object : AIMAuthListener() {
                        override fun OnConnectionStatusChanged(aimConnectionStatus: AIMConnectionStatus) {
                            // The caller's success lambda is posted first, then notifyLoginSuccess
                            // posts the listener notification.
                            if (aimConnectionStatus == AIMConnectionStatus.CS_AUTHED) {
                                XIMLogger.debug(tag) { "login success" }
                                MainThreadExecutor.instance.postToMain {
                                    loginSuccessAction?.invoke()
                                }
                                notifyLoginSuccess()
                            } else {
                                // Statuses other than CS_AUTHED are only logged, and the failure
                                // lambda is not called for them.
                                XIMLogger.debug(tag) { "login failed aimConnectionStatus = $aimConnectionStatus" }
                            }
                            if (aimConnectionStatus == AIMConnectionStatus.CS_UNCONNECTED) {
                                UserTrackLogger.trackEvent("WhaleGroup#Auth#failed", "unconnected")
                            }

                        }

                        // Auth-code failure is the listener path that reports failure to both the
                        // caller and the listeners.
                        override fun OnGetAuthCodeFailed(i: Int, s: String) {
                            XIMLogger.debug(tag) { "login failed i = $i s = $s" }
                            MainThreadExecutor.instance.postToMain {
                                failureAction?.invoke()
                            }
                            handleLoginFailure(i, s)
                        }

                        override fun OnDeviceStatus(statusType: Int, deviceType: Int, status: Int, timestamp: Long) {}

                        override fun OnMainServerCookieRefresh(cookie: String) {
                            // This makes the new cookie visible to getCookie for every instance.
                            setCookie(cookie)
                            XIMLogger.debug(tag) { "OnMainServerCookieRefresh" }

                        }

                        override fun OnKickout(s: String) {
                            callListListeners {
                                it.onKickOut(s)
                            }
                            UserTrackLogger.trackEvent("WhaleGroup#Auth#failed", "aim auth kickout")
                        }
                    })
                    // Login starts only after the listener is attached, so the first status
                    // changes are seen.
                    authService.Login()
                }

                override fun onFailure(aimError: AIMError) {
                    XIMLogger.debug(tag) { "login failed ${aimError.developerMessage} ${aimError.reason}" }
                    // Unlike OnGetAuthCodeFailed, this failure lambda is called directly on the
                    // callback's thread rather than posted.
                    failureAction?.invoke()
                    handleLoginFailure(aimError.code, aimError.reason)
                }
            })
    }

    override fun logout(successAction: (() -> Unit)?, failureAction: ((Int, String) -> Unit)?) {
        XIMLogger.debug(tag) { "logout" }
        val aimAuthService = EngineHolder.getAuthService()
        if (aimAuthService == null) {
            // A missing auth service counts as a successful logout, but listeners get no onLogout.
            successAction?.invoke()
            return
        }
        aimAuthService.Logout(object : AIMLogoutListener() {
            override fun OnSuccess() {
                callListListeners {
                    it.onLogout()
                }
                if (DebugUtil.isDebug()) {
                    ToastUtil.showToast("DEBUG:IMPaaS登出哟")
                }
                successAction?.invoke()
                UserTrackLogger.trackEvent("WhaleGroup#Auth#logout", "logout success")
            }

            override fun OnFailure(error: AIMError?) {
                // A null error is reported as code -1 with the message "logout error".
                failureAction?.invoke(error?.code ?: -1, error?.reason ?: "logout error")
                UserTrackLogger.trackEvent("WhaleGroup#Auth#logout", "logout failed")
            }
        })
    }

    override fun onRelease() {
        super.onRelease()
        XIMLogger.debug(tag) { "onRelease" }
    }

    /**
     * Clears loggedIn on the calling thread before the toast, tracking and listener calls run in
     * the posted block.
     */
    private fun handleLoginFailure(code: Int, msg: String) {
        loggedIn = false
        MainThreadExecutor.instance.postToMain {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("DEBUG:IMPaaS登录失败")
            }
            UserTrackLogger.trackEvent("WhaleGroup#Auth#loginfailed", ("aim auth failed,code=$code,msg=$msg"))
            callListListeners {
                it.onLoginFailed(code, msg)
            }
        }
    }

    private fun notifyLoginSuccess() {
        MainThreadExecutor.instance.postToMain {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("DEBUG:IMPaaS登录成功")
            }
            callListListeners {
                it.onLoginSuccess()
            }
            // This flag is set after the listeners run, so a listener that reads isLogin inside
            // onLoginSuccess still sees false.
            loggedIn = true
        }
    }
}
