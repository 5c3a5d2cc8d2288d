/*
 * Holds app-wide player settings: a fixed player type and two values kept in preferences. The
 * preference values are read again on every access, so changes take effect without a restart.
 */
package com.sl.whale.component.player

import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack

object PlayerConfig {
    // 视频播放器类型
    @Synchronized
    fun getPlayerType(): PlayerType {
        // Always returns Whale, so isWhalePlayer and canRecord both always return true.
        return PlayerType.Whale
    }

    fun isWhalePlayer(): Boolean {
        return getPlayerType() == PlayerType.Whale
    }

    // 评论录音需边播边录，只有 Whale 播放器支持
    fun canRecord(): Boolean = isWhalePlayer()

    var preCachedSeconds: Float
        get() {
            // Falls back to 20 seconds when nothing has been stored; every read is logged.
            val preSeconds = WhaleSharePreference.getInstance().getFloatForWhale("key_video_cache_pre_seconds", 20f)
            LogTrack.logWithTag("WhalePlayerManager", "getPreCachedSeconds: $preSeconds")
            return preSeconds
        }
        set(value) {
            // Reads the current value through the getter, which also logs, and writes only when
            // the new value differs.
            if (value != preCachedSeconds) {
                WhaleSharePreference.getInstance().putFloatForWhale("key_video_cache_pre_seconds", value)
            }
        }

    /**
     * Whether feed playback may start by itself (autoplay). Stored in preferences; on by default.
     */
    var isEnabled: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale("key_video_auto_play", true)
        set(value) = WhaleSharePreference.getInstance().putBooleanForWhale("key_video_auto_play", value)
}
