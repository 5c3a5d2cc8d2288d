/*
 * A lazily created singleton that judges login state from the stored token and current user id,
 * opens the login screen by class name, and tears down session state. A caller may park a Runnable
 * with loginWithCallback, and onLoginSuccess posts it to the main handler and then clears it, so
 * one stored request runs at most once. Both logout paths end in clearLoginData, which wipes the
 * token, the user state preferences and the one-click bind flag.
 */
package com.sl.whale.module.profile.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.sl.whale.AppConfig
import com.sl.whale.common.adapter.mtop.MtopSessionManager
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.manager.startup.task.StartupReach
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack

class LoginManager private constructor() {

    private val tag = "LoginManager"

    private var pendingCallback: Runnable? = null

    companion object {
        private const val LOGIN_ACTIVITY = "com.sl.whale.module.login.view.LoginActivity"


        /**
         * SYNCHRONIZED lazy mode means concurrent first reads build only one instance.
         */
        private val instanceLazy: Lazy<LoginManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginManager() }

        val instance: LoginManager
            @JvmName("instanceValue") get() = instanceLazy.value

        fun getInstance(): LoginManager = instance
        fun getInstanceLazy(): LoginManager = instance
    }

    /** `LoginManager.instance()` and `LoginManager.instance.getInstance()` read the same object. */
    operator fun invoke(): LoginManager = this
    fun getInstance(): LoginManager = this

    val isLoggedIn: Boolean
        @JvmName("isLoggedInValue") get() = isLoggedIn()

    fun isLogin(): Boolean = isLoggedIn()

    fun isLoggedIn(): Boolean {
        val strUserToken = TokenManager.instance.getToken()
        val strPid = UserManager.instance.getCurrentUserId()
        // The token must be non-empty and not a single space, and the user id non-empty; for
        // example, token " " with any id counts as logged out.
        return " " != strUserToken && !TextUtils.isEmpty(strUserToken) && !TextUtils.isEmpty(strPid)
    }

    fun loginWithCallback(context: Context, callback: Runnable) {
        pendingCallback = callback
        startLoginActivity(context, true)
    }

    fun clearCallback() {
        pendingCallback = null
    }

    /** Opens login from the top activity, or from the application when none shows. */
    fun login(context: Context? = null) {
        startLoginActivity(context ?: com.selvanix.music.util.ContextUtil.getContext(), true)
    }

    /**
     * When already logged in, bClearTask true logs out first and then opens login, while false
     * does nothing; when logged out, login always opens. NEW_TASK lets a non-activity context
     * start it.
     */
    fun startLoginActivity(context: Context, bClearTask: Boolean) {
        if (isLoggedIn()) {
            if (bClearTask) {
                logout()
                val intent = Intent().setClassName(context, LOGIN_ACTIVITY)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } else {
            val intent = Intent().setClassName(context, LOGIN_ACTIVITY)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Sets the stored last-login key to the unknown bind code before clearing user and token
     * state; needRsp is passed straight to UserManager.
     */
    fun logout(needRsp: Boolean = false) {
        MtopSessionManager.logout2()
        WhaleSharePreference.instance.putIntForWhale(
            "key_last_login",
            WhaleBindFrom.UNKOWN.code
        )
        UserManager.instance.logout(needRsp)
        clearLoginData()
    }

    /**
     * 本地登出。
     */
    fun clearLocalLogin() {
        // Unlike logout, this skips the session manager call and the last-login key, and passes
        // false for both UserManager logout flags.
        UserManager.instance.logout(false, false)
        clearLoginData()
    }

    private fun clearLoginData() {
        TokenManager.instance.setToken(null)
        WhaleSharePreference.instance.clearUserStateSp()
        AppConfig.oneClickBindProxy = false
    }

    /**
     * The callback is posted rather than run inline, so it executes later on the main thread; the
     * field is cleared only after the event is posted.
     */
    fun onLoginSuccess() {
        pendingCallback?.let {
            ProcessUtil.mainHandler.post(it)
        }

        StartupReach.callStatic("com.sl.whale.config.clientconfig.ClientConfigHelper", "refresh")

        //登录成功后发送event
        LogTrack.log(tag, "onLoginSuccess~~~")
        EventCenter2.getInstance().post(LoginFailureEvent())
        pendingCallback = null
        // 重新登录
        XIMCenterImpl.authService.login()

    }
}
