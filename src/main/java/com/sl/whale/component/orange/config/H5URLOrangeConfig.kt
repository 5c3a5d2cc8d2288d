/*
 * Copies H5 link values from a pushed config map into H5UrlManager, looping over every key in
 * H5LinkKeys.keys through one shared instance. A value is written only when it is non-empty and
 * differs from the stored link. Each key has its own try/catch, so a failure on one key does not
 * stop the keys after it.
 */
package com.sl.whale.component.orange.config

import com.sl.whale.config.h5.H5LinkKeys
import com.sl.whale.config.h5.H5UrlManager
import com.selvanix.music.util.logtrack.LogTrack

/**
 * H5链接下发决策
 */
class H5URLOrangeConfig private constructor() {
    companion object{
        /**
         * Built on first access under a lock, so concurrent callers get the same instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { H5URLOrangeConfig() }
    }

    fun saveH5LinkOrangeConfig(params: MutableMap<String, String>) {
        LogTrack.info("H5URLOrangeConfig", "saveH5LinkOrangeConfig: $params")
        try {
            for (key in H5LinkKeys.keys) {
                saveH5LinkOrangeConfigWithKey(params, key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTrack.error("H5URLOrangeConfig", "saveH5LinkOrangeConfig error: ${e.message}")
        }
    }

    private fun saveH5LinkOrangeConfigWithKey(params: Map<String, String>, key: String) {
        try {
            val h5Link = params[key]
            val old = H5UrlManager.getH5LinkWithDefault(key, true)
            // A missing or empty value leaves the stored link as it is, and an equal value skips
            // the write.
            if (!h5Link.isNullOrEmpty() && h5Link != old) {
                H5UrlManager.setH5Link(key, h5Link)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTrack.error("H5URLOrangeConfig", "saveH5LinkOrangeConfigWithKey error, key: $key, error: ${e.message}")
        }
    }
}
