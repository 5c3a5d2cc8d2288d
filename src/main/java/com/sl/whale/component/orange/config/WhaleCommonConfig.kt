/*
 * Handles updates for the "android_whale_config" group. onConfigUpdate passes the same map to a
 * fixed sequence of apply steps. Each step reads its keys and writes to WhaleSharePreference,
 * PlayerConfig, H5URLOrangeConfig, or to two companion flags read through isLazyLoadImage and
 * isLazyLoadProductWall. Steps handle an absent key in different ways: some store a default, some
 * keep the previous value, and some do nothing. Steps that can throw catch their own exceptions,
 * so one bad value does not stop the steps after it.
 */
package com.sl.whale.component.orange.config

import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.orange.ConfigEntity
import com.selvanix.music.util.logtrack.LogTrack

class WhaleCommonConfig : ConfigEntity() {

    override fun getGroupName(): String {
        return "android_whale_config"
    }

    override fun onConfigUpdate(namespace: String?, force: Boolean, configs: MutableMap<String, String>) {
        applySelfEmotionEntrance(configs)
        applyShowXiamiLogin(configs)
        H5URLOrangeConfig.instance.saveH5LinkOrangeConfig(configs)
        applyScreenRecorderEntrance(configs)
        applyFirstBarrage(configs)
        applyVideoCachePreSeconds(configs)
        applyHighPhoneScore(configs)
        applyFirstScreenSize(configs)
        applyAsyncPublish(configs)
        applyLazyLoadImage(configs)
        applyLazyLoadProductWall(configs)
    }

    /**
     * Once this is true it stays true, so only the first update this instance receives writes
     * key_show_xiami_login. Later updates only log the value.
     */
    private var xiamiLoginShown = false

    private fun applyLazyLoadImage(configs: MutableMap<String, String>) {
        // toBoolean is true only for "true", ignoring case, and false for any other string. An
        // absent key leaves the flag unchanged.
        configs["whaleGroupChatLazyLoadImage"]?.let {
            mLazyLoadImage = it.toBoolean()
        }
    }

    private fun applyLazyLoadProductWall(configs: MutableMap<String, String>) {
        configs["whaleGroupChatLazyLoadProductWall"]?.let {
            mLazyLoadProductWall = it.toBoolean()
        }
    }

    /**
     * 异步投稿开关
     */
    private fun applyAsyncPublish(configs: MutableMap<String, String>) {
        try {
            val asyncPublishOpenStr = configs["AsyncPublishOpen"]
            // A missing key stores false, so the switch is on only when the config sends "true".
            val asyncPublishOpen = asyncPublishOpenStr?.toBoolean() ?: false
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_ASYNC_PUBLISH_OPEN", asyncPublishOpen)
            LogTrack.info("WhaleCommonConfig", "AsyncPublishClose: $asyncPublishOpen")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyHighPhoneScore(configs: MutableMap<String, String>) {
        try {
            val highPhoneScoreStr = configs["highPhoneScore"]
            // A missing key stores 15.
            val highPhoneScore = if (highPhoneScoreStr != null) highPhoneScoreStr.safeToInt() else 15
            WhaleSharePreference.getInstance()
                .putIntForWhale("KEY_HIGH_PHONE_LEVEL_SCORE", highPhoneScore)
            LogTrack.info("WhaleCommonConfig", "highPhoneScore: $highPhoneScore")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyVideoCachePreSeconds(configs: MutableMap<String, String>) {
        try {
            val videoCachePreSecondsStr = configs["videoCachePreSeconds"]
            // A non-numeric string throws and is caught, and a missing key gives null. In both
            // cases preCachedSeconds keeps its current value.
            val videoCachePreSeconds = videoCachePreSecondsStr?.toFloat()
            if (videoCachePreSeconds != null) {
                PlayerConfig.preCachedSeconds = videoCachePreSeconds
            }
            LogTrack.info("WhaleCommonConfig", "videoCachePreSeconds: $videoCachePreSeconds")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否开启群里第一个飞屏为皮肤的礼物飞屏
     */
    private fun applyFirstBarrage(configs: MutableMap<String, String>) {
        try {
            // A missing key stores false.
            val firstBarrageStr = configs["firstBarragePickedSkinGiftOffline"] ?: "false"
            val pickSkinGiftOffline = firstBarrageStr.toBoolean()
            LogTrack.info("WhaleCommonConfig", "firstBarragePickedSkinGiftOffline: $pickSkinGiftOffline")
            WhaleSharePreference.getInstance()
                .putBooleanForWhale("KEY_IS_FIRST_BARRAGE_PICKED_GIFT_OFFLINE", pickSkinGiftOffline)
            val biu = configs["pickBarrageMaxCrossTime"]
            val pickBarrageMaxCrossTime =
                if (biu != null) {
                    // A non-integer throws here after the boolean above has already been saved, so
                    // only the cross-time write is skipped. A missing key stores 0.
                    biu.toInt()
                } else {
                    0
                }
            WhaleSharePreference.getInstance().putIntForWhale("pickBarrageMaxCrossTime", pickBarrageMaxCrossTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyShowXiamiLogin(configs: MutableMap<String, String>) {
        try {
            val showXiamiLogin = configs["showXiamiLogin"] ?: "true"
            LogTrack.print("WhaleCommonConfig showXiamiLogin:$showXiamiLogin")
            // The first update writes its value, or "true" if the key is missing. Every later
            // update is ignored.
            if (!xiamiLoginShown) {
                xiamiLoginShown = true
                LogTrack.print("WhaleCommonConfig showXiamiLogin dst:$showXiamiLogin")
                WhaleSharePreference.getInstance().putBooleanForWhale("key_show_xiami_login", showXiamiLogin.toBoolean())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否开启自定义表情
     */
    private fun applySelfEmotionEntrance(configs: MutableMap<String, String>) {
        try {
            // A missing key turns the entrance off.
            val showSelfEmotionEntranceString = configs["showSelfEmotionEntrance"] ?: "false"
            LogTrack.print("WhaleCommonConfig showGroupSelfEmotionEntrance:$showSelfEmotionEntranceString")
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_SHOW_SELF_EMOTION_ENTRANCE", showSelfEmotionEntranceString.toBoolean())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyScreenRecorderEntrance(configs: MutableMap<String, String>) {
        try {
            val showScreenRecorderEntrance =
                WhaleSharePreference.getInstance().getBooleanForWhale("key_show_screen_recorder_entrance", true)
            // A missing key reuses the stored value, so nothing is written. For example, stored
            // true with config "false" writes false, while stored true with the key absent
            // compares true to true and skips the write.
            val showScreenRecorderEntranceStr = configs["showScreenRecorderEntrance"] ?: showScreenRecorderEntrance.toString()
            val dstShowScreenRecorderEntrance = showScreenRecorderEntranceStr.toBoolean()
            LogTrack.info("WhaleCommonConfig", "showScreenRecorderEntranceStr: $showScreenRecorderEntranceStr")
            if (showScreenRecorderEntrance != dstShowScreenRecorderEntrance) {
                WhaleSharePreference.getInstance()
                    .putBooleanForWhale("key_show_screen_recorder_entrance", dstShowScreenRecorderEntrance)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 群聊首屏加载条数
     */
    private fun applyFirstScreenSize(configs: MutableMap<String, String>) {
        try {
            val firstScreenSize = WhaleSharePreference.getInstance()
                .getIntForWhale("key_whale_group_chat_first_screen_size", 20)
            val firstScreenSizeString = configs["whaleGroupChatFirstScreenSize"] ?: firstScreenSize.toString()
            val dstFirstScreenSize = CountFormatter.parseIntOrDefault(firstScreenSizeString, 20)
            LogTrack.info("WhaleCommonConfig", "whaleGroupChatFirstScreenSize: $firstScreenSizeString")
            // The stored size is rewritten only when the parsed value differs from it. A missing
            // key reuses the stored value, so there is no write.
            if (firstScreenSize != dstFirstScreenSize) {
                WhaleSharePreference.getInstance()
                    .putIntForWhale("key_whale_group_chat_first_screen_size", dstFirstScreenSize)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flags are shared by all instances and are not persisted. They start as true each time
     * the class loads, until an update carries their keys.
     */
    companion object {
        /**
         * 群聊图片懒加载开关，默认开启
         */
        private var mLazyLoadImage = true

        /**
         * 群聊商品墙懒加载开关，默认开启
         */
        private var mLazyLoadProductWall = true

        fun isLazyLoadImage(): Boolean {
            return mLazyLoadImage
        }

        fun isLazyLoadProductWall(): Boolean {
            return mLazyLoadProductWall
        }
    }
}
