package com.sl.whale.module.home.main.constants

/**
 * The home tab experiment: the five-tab bar with 点唱 first. On when the tab config switch
 * (KEY_HOME_TAB_CONFIG_OPEN) was on at start, or while a debug override turns it on.
 */
object HomeTabExperimentSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = HomeTabConfig.isTabConfigOpen() || HomeTabConfig.isOverrideEnabled()
}
