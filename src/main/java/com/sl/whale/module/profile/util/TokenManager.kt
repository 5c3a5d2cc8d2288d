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
        @get:JvmName("instanceValue")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TokenManager()
        }

        fun getInstance(): TokenManager = instance
        fun getInstanceLazy(): TokenManager = instance

        /**
         * The manager with its token loaded: the stored token is read the first time only, so a
         * token set since then is not overwritten by an older stored one.
         */
        fun loadToken(): TokenManager {
            val manager = instance
            if (!manager.loaded) {
                manager.loadToken()
            }
            return manager
        }
    }

    @Volatile
    private var loaded = false

    /**
     * Reading gives the same value as [getToken]; assigning stores it like [setToken].
     */
    var token: String
        @JvmName("tokenValue") get() = tokenField
        @JvmName("assignToken") set(value) {
            setToken(value)
        }

    /**
     * The stored value is passed back through setToken, so it is also rewritten to preferences.
     */
    fun loadToken() {
        loaded = true
        setToken(readStoredToken())
    }

    fun updateToken(token: String?) = setToken(token)

    fun saveToken(token: String?) = setToken(token)

    /**
     * 设置Token
     */
    fun setToken(token: String?) {
        // A null token is kept as a single space, so getToken never returns null.
        val value = token ?: " "
        loaded = true
        this.tokenField = value
        // The in-memory value changes at once. Persisting runs asynchronously under the key for
        // the current environment.
        AsyncExecutor.execute {
            PreferenceHelper.getInstance().put(getTokenKeyName(), value)
        }
    }

    /**
     * 返回Token
     */
    fun getToken(): String {
        return this.tokenField
    }

    private var tokenField: String = ""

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
        return AppEnvironmentManager.getInstanceLazy().isGrayEnvironment
    }

    /**
     * [getTokenKeyName]根据是否预发布环境返回不同的key值，用以在shared preference中读写
     */
    private fun getTokenKeyName(): String {
        // Separate keys keep pre-release and production tokens apart.
        return if (isPreEnabled()) "token_pre" else "token"
    }
}
