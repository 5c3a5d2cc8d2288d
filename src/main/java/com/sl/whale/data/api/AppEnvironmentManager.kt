/*
 * Holds the current API environment code in one shared instance. Assigning envCode saves the code
 * in the background, posts a ProfileResultEvent and switches ApiEnv. loadSavedEnvCode only reads
 * the saved code, so a caller must assign its result to envCode for it to take effect.
 */
package com.sl.whale.data.api

import com.sl.whale.config.ApiEnv
import com.sl.whale.module.profile.event.ProfileResultEvent
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.flow.async.AsyncTaskExecutor
import com.selvanix.music.eventcenter.EventCenter2

class AppEnvironmentManager {
    /**
     * The initial "2" does not run the setter, so nothing is saved or sent to ApiEnv before the
     * first assignment. Codes other than "0" to "3" are stored and saved but leave ApiEnv
     * unchanged.
     */
    var envCode: String = "2"
        set(code) {
            field = code
            postEnvCodeChange(code)
            when (code) {
                "0" -> ApiEnv.getEnv().setEnv(0)
                "1" -> ApiEnv.getEnv().setEnv(1)
                "2" -> ApiEnv.getEnv().setEnv(2)
                "3" -> ApiEnv.getEnv().setEnv(3)
            }
        }

    val isGrayEnvironment get() = envCode == "0"

    /**
     * Runs on AsyncTaskExecutor, so the write under key "code" and the event come after the setter
     * returns.
     */
    private fun postEnvCodeChange(code: String) {
        AsyncTaskExecutor.execute(Runnable {
            WhaleSharePreference.getInstance().putStringForWhale("code", code)
            EventCenter2.getInstance().post(ProfileResultEvent(true))
        })
    }

    /**
     * Falls back to "2" when nothing has been saved.
     */
    fun loadSavedEnvCode(): String {
        val code = WhaleSharePreference.getInstance().getStringForWhale(
            "code",
            ""
        )
        return code.ifEmpty { "2" }
    }

    fun getEnvName(): String {
        return when (envCode) {
            "0" -> "灰度环境"
            "1" -> "预发环境"
            "2" -> "线上环境"
            "3" -> "压测环境"
            else -> "未知环境"
        }
    }

    companion object {
        /**
         * All four accessors below return this one synchronized lazy instance.
         */
        private val holder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppEnvironmentManager()
        }

        @get:JvmName("instanceValue")
        val instance: AppEnvironmentManager
            get() = holder.value

        @get:JvmName("instanceLazyValue")
        val instanceLazy: AppEnvironmentManager
            get() = holder.value

        @JvmStatic
        fun getInstance(): AppEnvironmentManager = holder.value

        @JvmStatic
        fun getInstanceLazy(): AppEnvironmentManager = holder.value
    }
}
