package com.sl.whale.module.profile.util

import com.sl.whale.common.util.PreferenceHelper
import com.sl.whale.data.api.AppEnvironmentManager
import com.selvanix.flow.async.AsyncExecutor

/**
 * [TokenManager] 用于管理用户的Token
 */
class TokenManager private constructor() {
    companion object {

        /**
         * lazy实现单例模式，使用[LazyThreadSafetyMode.SYNCHRONIZED]
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TokenManager()
        }
    }

    private var token: String = ""

    /**
     * The stored value is passed back through setToken, so it is also rewritten to preferences.
     */
    fun loadToken() {
        setToken(readStoredToken())
    }

    /**
     * 设置Token
     */
    fun setToken(token: String?) {
        // A null token is kept as a single space, so getToken never returns null.
        this.token = token ?: " "
        // The in-memory value changes at once. Persisting runs asynchronously under the key for
        // the current environment.
        AsyncExecutor.execute {
            PreferenceHelper.getInstance().put(getTokenKeyName(), this.token)
        }
    }

    /**
     * 返回Token
     */
    fun getToken(): String {
        return this.token
    }

    /**
     * 根据key从shared preference中读取Token
     */
    private fun readStoredToken(): String {
        return PreferenceHelper.getInstance().get(getTokenKeyName(), "") ?: ""
    }


    /**
     * [isPreEnabled]根据[AppEnvironmentManager]是否为预发布环境
     * @return true为预发布
     */
    private fun isPreEnabled(): Boolean {
        return AppEnvironmentManager.getInstanceLazy().isGrayEnvironment()
    }

    /**
     * [getTokenKeyName]根据是否预发布环境返回不同的key值，用以在shared preference中读写
     */
    private fun getTokenKeyName(): String {
        // Separate keys keep pre-release and production tokens apart.
        return if (isPreEnabled()) "token_pre" else "token"
    }
}
