/*
 * Stores a launch marker in a named preference file through a lazily created singleton;
 * markLaunchCount writes 1, and lauchCountAllow reports whether the stored value is still below
 * the threshold.
 */
package com.sl.whale.module.home.main.data

import com.selvanix.music.storage.BasePreference

class WhaleHomeSharedPreference : BasePreference() {
    private val PREFERENCE_NAME = "WhaleHomeSharedPreference"
    override fun getPreferenceName(): String {
        return PREFERENCE_NAME
    }

    fun getLastLaunchCount(): Int {
        return getInt(KEY_APP_LAUNCH_COUNT, 0)
    }

    /**
     * With the threshold at 1, this is true only until markLaunchCount has run once, because the
     * stored value goes from 0 to 1.
     */
    fun lauchCountAllow(): Boolean {
        return getLastLaunchCount() < VALUE_LAUNCH_COUNT_THRESHOLD_VALVE
    }

    fun markLaunchCount() {
        putInt(KEY_APP_LAUNCH_COUNT, 1)
    }

    companion object {
        val instance: WhaleHomeSharedPreference by lazy { WhaleHomeSharedPreference() }


        var KEY_APP_LAUNCH_COUNT = "app_launch"
        var VALUE_LAUNCH_COUNT_THRESHOLD_VALVE = 1
    }
}
