/*
 * Keeps H5 page links by key in WhaleSharePreference and falls back to a built-in table of links
 * when nothing is stored. setH5Link writes the values and the getters read them back, consulting
 * getDefaultH5Link only when the stored value is empty. Both setH5Link and getDefaultH5Link send
 * bad input to reportInvalidKey, which does nothing outside debug builds.
 */
package com.sl.whale.config.h5

import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

object H5UrlManager {

    /**
     * An empty value is not written, so a link stored earlier under the key stays in use, and the
     * key is reported as invalid instead.
     */
    fun setH5Link(key: String, value: String) {
        LogTrack.info("H5URLManager", "setH5LinkWithKey: $key=$value")
        when {
            value.isNotEmpty() -> WhaleSharePreference.getInstance().putStringForWhale(key, value)
            else -> reportInvalidKey(key)
        }
    }

    /**
     * Same as getH5LinkWithDefault(key, false): the stored link, or the built-in one when nothing
     * non-empty is stored.
     */
    fun getH5Link(key: String): String {
        return getH5LinkWithDefault(key, false)
    }

    fun getH5LinkWithDefault(key: String, useDefault: Boolean): String {
        var relKey = WhaleSharePreference.getInstance().getStringForWhale(key, "")
        val isEmptyValue = relKey.isEmpty()
        // Runs only for an empty stored value: useDefault true returns an empty string, and false
        // returns getDefaultH5Link(key), which is itself empty for unknown keys.
        relKey.takeIf { it.isEmpty() }?.let {
            relKey = if (useDefault) "" else getDefaultH5Link(key)
        }
        LogTrack.info(
            "H5URLManager",
            "getH5LinkWithKey: useDefault: $isEmptyValue, key: $key, value: $relKey"
        )
        return relKey
    }

    fun getDefaultH5Link(key: String): String {
        return when (key) {
            "topic_share_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/topic/index.html"
            "user_agreement_link" -> "https://server.ep.webhost.example/h5/view/agreement.html"
            "throw_drift_page_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/throwDrift/index.html"
            "drift_bottle_info_page_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/driftExplain/index.html"
            "invite_friends_link" -> "https://server.ep.webhost.example/h5/view/invite_download.html"
            "privacy_policy_link" -> "https://server.ep.webhost.example/h5/view/policy.html"
            "badge_list_page_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/badgeList/index.html"
            "community_conventions_link" -> "https://server.ep.webhost.example/h5/view/treaty_new.html"
            "original_music_link" -> "https://server.ep.webhost.example/h5/view/guide.html"
            "invite_new_user" -> "https://m.webhost.example/app/xlab-fe/ep-h5/inviteCard/index.html"
            "skin_management_page_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/skinManage/index.html"
            "out_app_page_link" -> "https://m.webhost.example/app/xlab-fe/ep-h5/play/index.html"
            "copyright_protection_link" -> "https://server.ep.webhost.example/h5/view/treaty.html"
            else -> {
                // Unknown keys yield an empty string, so callers must handle an empty link.
                reportInvalidKey(key)
                ""
            }
        }
    }

    /**
     * Acts only when DebugUtil.isDebug() is true, and then logs an error and shows a toast that
     * names the key.
     */
    private fun reportInvalidKey(key: String) {
        if (DebugUtil.isDebug()) {
            val msg = "H5 URL KEY错误！key: $key"
            LogTrack.error("H5URLManager", msg)
            // The toast goes through ProcessUtil.mainHandler, so it appears after this call rather
            // than within it.
            ProcessUtil.mainHandler.post {
                ToastUtil.showToast(msg)
            }
        }
    }
}
