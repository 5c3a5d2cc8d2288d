package com.sl.whale.component.agoo

import com.selvanix.music.uibase.manager.AppManager

/**
 * 前台推送拦截：应用在前台时不弹系统通知。
 */
class ForegroundPushGuard private constructor() {

    /**
     * Decides what to do with an arriving push: [SHOW] (0) to show its notification, [IN_FOREGROUND]
     * when the app is showing a screen, in which case the push is dropped.
     */
    fun tryDisposePush(): Int {
        return if (AppManager.getInstance().isAppForeground) IN_FOREGROUND else SHOW
    }

    companion object {
        const val SHOW = 0
        const val IN_FOREGROUND = 1

        private val INSTANCE = ForegroundPushGuard()

        @JvmStatic
        fun getInstance(): ForegroundPushGuard = INSTANCE
    }
}
