package com.sl.whale.config

import com.selvanix.music.util.YunOsUtil

//配置api接口使用环境
class ApiEnv private constructor() {
    private var env = ENV_PRODUCT

    fun getEnv(): Int = env

    fun setEnv(value: Int) {
        env = value
    }

    //按系统区分的appKey
    fun getAppKey(): String = if (YunOsUtil.isYunOs()) "YOUR_APP_ID@aliyunos" else "YOUR_APP_ID@android"

    fun getAppId(): String = "YOUR_APP_ID"

    companion object {
        val ENV_DAILY = 0
        val ENV_PRE = 1
        val ENV_PRODUCT = 2

        /**
         * Created once on first access; the lock keeps concurrent first calls from building two
         * instances.
         */
        @get:JvmName("instanceValue")
        val instance: ApiEnv by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ApiEnv() }

        @JvmStatic
        fun getInstance(): ApiEnv = instance

        /** The shared instance (callers read it as `ApiEnv.getEnv()`). */
        fun getEnv(): ApiEnv = instance

        /** The app key that goes with [env] (used to pick the remote-config key); the current env is unchanged. */
        fun setEnv(env: Int): String = getAppIdByEnv(env)

        @JvmStatic
        fun getAppIdByEnv(env: Int): String {
            // Any value other than the three constants gets the same id as daily and pre.
            when (env) {
                ENV_DAILY -> return "YOUR_APP_ID"
                ENV_PRE -> return "YOUR_APP_ID"
                ENV_PRODUCT -> return "YOUR_PRODUCT_APP_ID"
                else -> return "YOUR_APP_ID"
            }
        }
    }
}
