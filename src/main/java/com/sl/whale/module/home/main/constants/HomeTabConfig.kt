/*
 * Decides the home tab layout once per process: the open flag is read from WhaleSharePreference
 * when the object loads, and it picks either five or three tab titles; a separate override flag
 * lives only in memory.
 */
package com.sl.whale.module.home.main.constants

import com.sl.whale.module.profile.util.WhaleSharePreference

object HomeTabConfig {

    private val TabConfigKey = "KEY_HOME_TAB_CONFIG_OPEN"
    private var isOverrideEnabled = false

    private val tabConfigOpen =
        WhaleSharePreference.get().getBooleanForWhale(TabConfigKey, false)

    private val tabNames =
        if (tabConfigOpen) arrayOf("点唱", "关注", "热门", "有颜", "MV") else arrayOf("关注", "热门", "点唱")

    fun setOverrideEnabled(enabled: Boolean) {
        isOverrideEnabled = enabled
    }

    fun isOverrideEnabled(): Boolean {
        return isOverrideEnabled
    }

    fun isTabConfigOpen(): Boolean {
        return tabConfigOpen
    }

    fun getTabNames() = tabNames

}
