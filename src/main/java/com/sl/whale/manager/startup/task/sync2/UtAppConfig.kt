/*
 * Supplies fixed settings for the UT SDK. SDK logging is off and request signing is built from an
 * app key and secret. Version and channel come from BaseApplication, and UT's own crash handler is
 * disabled with no listener. InitUtTask passes an instance of this class when it registers the
 * application.
 */
package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.manager.init.BaseApplication
import com.ut.mini.IUTApplication
import com.ut.mini.core.sign.IUTRequestAuthentication
import com.ut.mini.core.sign.UTBaseRequestAuthentication
import com.ut.mini.crashhandler.IUTCrashCaughtListner

/**
 * UT初始化配置项，此处使用内置代码设置
 */
internal class UtAppConfig : IUTApplication {
    override fun isUTLogEnable(): Boolean {
        return false
    }

    override fun getUTRequestAuthInstance(): IUTRequestAuthentication {
        return UTBaseRequestAuthentication("YOUR_UT_APP_KEY", "YOUR_UT_APP_SECRET")
    }

    override fun getUTAppVersion(): String {
        // Version and channel are read on each call, so BaseApplication must already be
        // initialised.
        return BaseApplication.getInstance().versionName
    }

    override fun getUTChannel(): String {
        return BaseApplication.getInstance().channelName
    }

    override fun isAliyunOsSystem(): Boolean {
        return false
    }

    override fun getUTCrashCraughtListener(): IUTCrashCaughtListner? {
        return null
    }

    override fun isUTCrashHandlerDisable(): Boolean {
        return true
    }
}
