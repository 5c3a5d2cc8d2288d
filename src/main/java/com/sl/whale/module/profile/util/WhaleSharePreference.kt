/*
 * Reads and writes the app's key-value settings through the SharedPreferences supplied by
 * BasePreference, using a lazily created single instance that every companion accessor returns.
 * The companion also holds the key strings and the Int values stored for the ear-echo setting.
 * Values go in and out through typed put/get pairs, and every write is queued with apply(). Only
 * the String pair catches Throwable; the Int, Float, Long and Boolean pairs, removeKey and
 * containKey let exceptions reach the caller. clearUserStateSp removes a fixed set of six keys and
 * leaves all others in place.
 */
package com.sl.whale.module.profile.util

import com.selvanix.music.storage.BasePreference

/**
 * APP的SharePreference key-val实现
 */
class WhaleSharePreference private constructor() : BasePreference() {

    companion object {
        /**
         * Returned by the getPreferenceName override, the only place in this class that uses it.
         */
        const val PREFERENCE_NAME = "whale"

        /**
         * SYNCHRONIZED means the private constructor runs at most once, even when several threads
         * reach the property first. The JvmName rename is needed because the default getter name,
         * getInstance, would clash on the JVM with the getInstance() function declared below.
         */
        @get:JvmName("instanceValue")
        val instance: WhaleSharePreference by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleSharePreference() }

        // Callers reach the one store under several names.
        @JvmStatic fun getInstance(): WhaleSharePreference = instance
        @JvmStatic fun get(): WhaleSharePreference = instance
        @JvmStatic fun instance(): WhaleSharePreference = instance
        @JvmStatic fun getPreference(): WhaleSharePreference = instance
        @JvmStatic fun getSharePreference(): WhaleSharePreference = instance
        /**
         * Renamed for the same reason as instance: the default getter name, getPreference, would
         * clash with the getPreference() function above.
         */
        @get:JvmName("preferenceValue")
        val preference: WhaleSharePreference get() = instance
        /**
         * Because the constructor is private, a Kotlin call written as WhaleSharePreference()
         * outside the class resolves to this invoke and returns the shared instance rather than a
         * new object.
         */
        @JvmStatic operator fun invoke(): WhaleSharePreference = instance


        //value
        const val VAL_EAR_ECHO_STATUS_AUTO_DETECT = -1
        /**
         * These are Int values, so store and read them with putIntForWhale and getIntForWhale
         * under KEY_EAR_ECHO_STATUS_SETTING.
         */
        const val VAL_EAR_ECHO_STATUS_OFF = 0
        const val VAL_EAR_ECHO_STATUS_ON = 1

        //key
        const val KEY_FIRST_INSTALL = "install_first_time"
        const val KEY_LATEST_APP_VERSION = "key_latest_app_version"
        const val KEY_OLD_VERSION_CODE = "key_old_version_code"
        const val KEY_LAST_LOGIN = "key_last_login"//上次登陆的用户ID

        const val KEY_SHOW_XIAMI_LOGIN = "key_show_xiami_login"
        const val KEY_LAST_OPEN_XIAMI_DATA = "last_open_xiami_data"
        const val KEY_HAS_XIAMI_DANMU_SKIN_GIFT = "has_xiami_danmu_skin_gift"
        //打开通知权限的检测间隔、弹窗时间
        const val KEY_NOTIFICATION_PERMISSION_CHECK = "notification_permission_check"

        const val KEY_GAME_ENDLESS_MODE = "game_endless_mode"

        //首页底部样式
        const val KEY_HOME_TAB_CONFIG_OPEN = "KEY_HOME_TAB_CONFIG_OPEN"//底部导航栏样式展示的开关
        const val KEY_USE_BARRAGE_SKIN = "KEY_USE_BARRAGE_SKIN"//在线的弹幕皮肤
        const val KEY_USE_OLD_BARRAGE_SKIN_CONFIG = "KEY_USE_OLD_BARRAGE_SKIN_CONFIG"//是否使用老的弹幕皮肤配置项
        /**
         * One of the six keys removed by clearUserStateSp.
         */
        const val KEY_HAVE_GET_PICK_SKIN = "KEY_HAVE_GET_PICK_SKIN"

        //弹幕皮肤
        const val KEY_SEND_BARRAGE_SWITCH_OPEN = "KEY_SEND_BARRAGE_SWITCH_OPEN"//放开打开发送弹幕的开关
        /**
         * The trailing underscore is part of the stored key string. If a caller appends text to
         * it, each suffix becomes its own entry, and clearUserStateSp removes none of them.
         */
        const val KEY_NEW_USER_DIFFERENT_DROP_TEXT_SHOW = "key_new_user_different_drop_text_show_"//新用户看发弹幕文案的灰度
        const val KEY_NEW_USER_SEND_BARRAGE_COUNT = "KEY_NEW_USER_SEND_BARRAGE_COUNT_"//新用户发送弹幕的数量
        const val KEY_USER_HAVE_CHANGE_SEND_BOTTLE = "KEY_USER_HAVE_CHANGE_SEND_BOTTLE"//老的用户是否已经放开发送弹幕开关

        //弹幕
        const val KEY_BARRAGE_OFFSET = "barrage_offset"//弹幕提前量
        const val KEY_BARRAGE_OFFSET_STATUS = "barrage_offset_status"//弹幕提前量的值
        const val KEY_BARRAGE_SWITCH = "barrage_state"//弹幕的开关状态
        const val KEY_SHOW_TIP_BARRAGE_SET_OFFSET = "barrage_show_tip"//dialog 的提示
        const val KEY_BARRAGE_PLAYER_GAIN_COEFFICIENT = "barrage_player_gain_coefficient"//弹幕在录制播放时播放器音量的增益系数
        const val KEY_HOST_BARRAGE_GAIN_COEFFICIENT = "host_barrage_gain_coefficient"//多人作品 host轨弹幕音量的增益系数
        const val KEY_BARRAGE_PRE_DOWNLOAD_TIME = "key_barrage_pre_download_time"
        const val KEY_BARRAGE_PLAY_ON_RECORDING = "barrage_play_on_recording"// 在录制页(RecordFragment) 弹幕是否播放
        const val PICK_BARRAGE_MAX_CROSS_TIME = "pickBarrageMaxCrossTime"//捡弹幕的最大容错时间
        const val KEY_LAST_SEND_BARRAGE_BOTTLE_WITH_NO_HEADSET = "KEY_LAST_SEND_BARRAGE_BOTTLE_WITH_NO_HEADSET"//上次发送的弹幕在不戴耳机的时候
        const val KEY_JSON_BARRAGE_BOTTLE_COUNT = "KEY_JSON_BARRAGE_BOTTLE_COUNT"
        const val KEY_CONFIG_HOT_TAB_DEFAULT = "config_tab_hot_default"//好友动态
        const val KEY_CONFIG_HOT_NAME = "config_tab_hot_name"//默认Tabb keyName
        const val KEY_CONFIG_RECOMMEND_TAB_DEFAULT = "config_tab_recommend_default"//推荐
        const val KEY_CONFIG_RECOMMEND_NAME = "config_tab_recommend_name"//默认Tabb keyName

        //KEY_RECORDING_MODE_REMOTE录制服务端配置
        const val KEY_RECORDING_MODE_REMOTE = "recording_mode_remote"
        const val KEY_RECORDING_MODE_FORCE = "recording_mode_force"
        const val KEY_ASR_VERSION = "asr_version"//asr引擎
        const val KEY_CANCEL_AUTO_GRADE_VERSION = "cancel_auto_grade_version"//取消语音打分banner
        const val KEY_HOME_SIDE_DRAWER_AUTO_GRADE_VERSION = "home_side_drawer_auto_grade_version"

        // 异步发布
        const val KEY_ASYNC_PUBLISH_OPEN = "KEY_ASYNC_PUBLISH_OPEN"
        const val KEY_ASYNC_PUBLISHING_DRAFT_ID = "KEY_ASYNC_PUBLISHING_DRAFT_ID"
        //首页关注流
        const val KEY_IS_HOME_FOLLOW_FEED_SHOW: String = "is_home_follow_feed_show"//首页关注流是否展示
        const val KEY_FIRST_JING_BAND_PITCH = "KEY_FIRST_JING_BAND_PITCH"
        const val KEY_JING_BAND_OPEN = "KEY_JING_BAND_OPEN"
        const val KEY_FIRST_MAGNET_GUIDE_VALUE_TIP = "key_first_magnet_guide_value_tip"//弹幕值高亮引导
        const val KEY_HAS_JING_BAND_ANIM_SHOW = "key_jing_band_has_show"
        const val KEY_FIRST_MAGNET_GUIDE_SPACE_LYRIC = "key_first_magnet_guide_space_lyric"
        const val KEY_SHOW_MAGNET_GUIDE_READY_TO_SING = "key_first_magnet_guide_ready_to_sing"//演唱加油气泡
        const val KEY_FIRST_PLAY_JING_BAND = "key_first_play_jing_band"
        const val KEY_HAS_SHOW_MAGNET_SING_GUIDE = "key_has_show_magnet_sing_guide"
        const val KEY_LAST_CLICK_MAGNET_ENTRANCE_TIME = "key_last_click_magnet_entrance_time" //点击磁铁入口的时间
        const val KEY_SHOW_EXPLAIN_PRODUCT_WALL_HINT = "key_show_explain_product_wall_hint"
        const val KEY_CONFIG_NEED_SHOW_MAGNET_SING_ENTRANCE = "key_config_need_show_magnet_sing_entrance" //是否展示磁铁点歌入口
        const val KEY_HAVE_ENTER_JING_BAND_V7 = "KEY_HAVE_ENTER_JING_BAND_V7"


        const val KEY_WHALE_GROUP_SELECT_TAG = "KEY_WHALE_GROUP_SELECT_TAG" //社群最后选择的标签
        const val KEY_SELECT_SEND_DRIFT_BOTTLE = "select_send_drift_bottle" //投送飘流瓶最后选择的频道
        const val KEY_CACHE_BOTTLE_ID = "cache_bottle_id"

        const val KEY_OPEN_NAV_FIRST = "KEY_OPEN_NAV_FIRST"
        /**
         * Removed by clearUserStateSp, along with KEY_UN_READ_WHALE_GROUP_MSG and
         * KEY_UN_SHOW_DRIFT_BOTTLE.
         */
        const val KEY_UN_READ_DRIFT_BOTTLE = "un_read_drift_bottle"//未读的飘流瓶个数
        const val KEY_SHARE_LINK = "share_first_time_link"//分享链接
        const val KEY_SHARE_LINK_COUNT = "share_first_time_count"
        const val KEY_TOPIC_SHARE_LINK = "key_topic_share_link"
        const val KEY_UC_LINK = "uc_link"//uc_link
        const val KEY_UC_ORIGINAL_LINK = "key_uc_original_link"
        const val KEY_FIRST_CANCEL_SEND_DRIFT_BOTTLE = "first_cancel_send_drift_bottle"
        const val KEY_OBTAIN_DRIFT_BOTTLE_OPEN = "KEY_OBTAIN_DRIFT_BOTTLE_OPEN"//投送飘流瓶开关

        const val KEY_EAR_ECHO_ENABLE = "ear_echo_enable"
        const val KEY_EAR_ECHO_STATUS_SETTING = "ear_echo_status_setting" //耳返状态 0:off，1:on，-1:自动检测
        const val KEY_BIND_PHONE_SHOW_DELAY = "key_bind_phone_show_delay"
        const val KEY_CACHE_AD_TAIL = "cache_ad_tail"
        const val KEY_CACHE_OPEN_AD_TAIL_ID = "cache_open_ad_tail_id"
        const val KEY_CACHE_OPEN_AD_TAIL_TIME = "cache_open_ad_tail_time"
        const val KEY_ANDROID_APP_BADGE_OPEN: String = "key_android_app_badge_open"//应用角标开关
        const val KEY_UC_ORIGINAL_CHANNEL: String = "uc_original_channel"//uc_original_channel
        const val KEY_PUBLISH_WORKS_ACTIVITY_ENABLE = "publish_works_activity_enable" //发布作品弹框开关
        const val KEY_CHALLENGE_EXIT_DIALOG = "challenge_exit_dialog"

        const val KEY_REMOTE_VIDEOCACHE_ENABLE: String = "remote_videocache_enable"
        const val KEY_MIN_BUFFERED_DURATION: String = "minBufferedDuration"
        const val KEY_MAX_BUFFERED_DURATION: String = "maxBufferedDuration"

        const val KEY_DEFAULT_COMMENT_INDEX = "KEY_DEFAULT_COMMENT_INDEX"
        const val KEY_USER_CHANNEL = "user_channel"
        const val KEY_GROUP_HAS_SHARE_WORK = "KEY_GROUP_HAS_SHARE_WORK"//社群单个作品是否分享过

        const val KEY_IS_CLICK_SHAKE = "KEY_IS_CLICK_SHAKE"//是否识别摇一摇
        const val KEY_UN_READ_WHALE_GROUP_MSG = "un_read_whale_group_msg"

        const val KEY_SHARE_FIRST_TIME_NUMBER = "share_first_time_number"

        const val KEY_PUBLISH_DRIFT_BOTTLE_INFO = "publish_drift_bottle_info"//飘流瓶发布的input，link

        const val KEY_REMOTE_AUTOTUNE_ENABLE: String = "remote_autotune_enable"//autotune开关是否打开
        const val KEY_IS_FIRST_USE_AUTO_TUNE = "KEY_IS_FIRST_USE_AUTO_TUNE"
        const val KEY_IS_FIRST_BARRAGE_PICKED_GIFT_OFFLINE = "KEY_IS_FIRST_BARRAGE_PICKED_GIFT_OFFLINE"
        /**
         * The stored key is the string value, which here differs from the constant's name.
         * Renaming the constant is harmless, but changing the string means values saved under the
         * old string are no longer read through it.
         */
        const val KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_MESSAGE_SHOW = "KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_MESSAGE"
        const val KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_DIALOG_SHOW = "KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_DIALOG"
        const val KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_PRODUCT_SHOW = "KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_PRODUCT"
        const val KEY_WHALE_GROUP_CHAT_FIRST_SCREEN_SIZE = "key_whale_group_chat_first_screen_size"

        const val KEY_HAS_SHOW_DROP_BOTTLE = "key_has_show_drop_bottle_"
        const val KEY_HAS_SHOW_DROP_BOTTLE_HINT = "key_has_show_drop_bottle_hint"

        const val KEY_IS_CHECKED_STUCK_POINT = "key_is_checked_stuck_point"
        const val KEY_IS_HINT_ONE_IMAGE_STUCK_POINT = "key_is_hint_one_image_stuck_point"

        const val KEY_HAS_NOTIFICATION_SHOW = "has_notification_show_"
        const val KEY_GROUP_SHOW_SETTING_INVITE = "KEY_GROUP_SHOW_SETTING_INVITE_"
        const val KEY_HAS_SHOW_ACTIVITY_DIALOG = "share_has_show_activity_dialog" //日常活动弹框显示标识
        const val KEY_UN_SHOW_DRIFT_BOTTLE = "un_show_drift_bottle"
        const val KEY_HAS_SHOW_PICK_SONG_TIP = "KEY_HAS_SHOW_PICK_SONG_TIP"

        /**
         * As above, the stored string is "KEY_KEY_SHOW_MV_DOT_HINT", not the constant's name, so
         * keep the string unchanged to keep reading existing data.
         */
        const val KEY_SHOW_MV_DOT_HINT = "KEY_KEY_SHOW_MV_DOT_HINT"
        const val KEY_GROUP_SHOW_EDIT_GUIDE = "KEY_GROUP_SHOW_EDIT_GUIDE_"
        /**
         * 资料页，首次创建或修改封面引导
         */
        const val KEY_GROUP_SHOW_EDIT_COVER_GUIDE = "KEY_GROUP_SHOW_EDIT_COVER_GUIDE_"
        const val KEY_GROUP_SHOW_PLUS_ICON_RED_POINT = "KEY_GROUP_SHOW_PLUS_ICON_RED_POINT"
        const val KEY_SHOW_SELF_EMOTION_ENTRANCE = "KEY_SHOW_SELF_EMOTION_ENTRANCE"

        const val KEY_EDIT_GUIDE_SHOWN = "edit_guide_shown"

        //收藏的表情
        const val KEY_FAV_EMOTION = "KEY_FAV_EMOTION_"

        const val KEY_HAS_SHOW_JING_BAND_GUIDE = "KEY_HAS_SHOW_JING_BAND_GUIDE"

        const val KEY_HAS_SHOW_NEW_USER_SHARE = "KEY_HAS_SHOW_NEW_USER_SHARE"
        const val KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT = "KEY_HAS_SHOW_NEW_USER_GUIDE_COUNT"
        const val KEY_HAS_SHOW_SEPARATE_GUIDE = "KEY_HAS_SHOW_SEPARATE_GUIDE"

        const val KEY_NEW_REGISTER_GUIDE_CONFIG = "KEY_NEW_REGISTER_GUIDE_CONFIG"


        const val KEY_HAS_DANMU_SKIN_GIFT = "has_danmu_skin_gift"

        const val KEY_SHOW_USE_HEADSET_TIP_TIME = "key_show_use_headset_tip_time"

        //是否展示录屏入口 ture:展示；
        const val KEY_SHOW_SCREEN_RECORDER_ENTRANCE = "key_show_screen_recorder_entrance"
        
        const val APP_TO_BACKGROUND_TIME = "APP_TO_BACKGROUND_TIME"
        const val KEY_SHAKE_BARRAGE_GUIDE_COUNT_SHOW = "KEY_SHAKE_BARRAGE_GUIDE_COUNT_SHOW"
        const val KEY_SHAKE_BARRAGE_OPEN = "KEY_SHAKE_BARRAGE_OPEN"

        const val KEY_IS_DEBUG = "key_is_debug"
        const val KEY_DEVICE_LEVEL = "device_level"//机器等级
        const val KEY_DEVICE_LEVEL_CONFIG = "device_level_config"//机器等级配置

        const val KEY_DEGRADE_MTOP_HTTP = "degrade_http"
        const val KEY_IS_MTOP = "is_mtop"

        const val KEY_HIGH_PHONE_LEVEL_SCORE = "KEY_HIGH_PHONE_LEVEL_SCORE"

        const val KEY_HAS_SHOW_GROUP_NEW_TAG:String = "KEY_HAS_SHOW_GROUP_NEW_TAG"

        const val KEY_UMENG_APP_TRACK_FIRST_REPORT = "key_umeng_app_track_first_report"
        const val KEY_UMENG_APP_TRACK_REPORT = "key_umeng_app_track_report"
        const val KEY_UMENG_APP_TRACK_UTDID = "key_umeng_app_track_ut_did"
    }


    /**
     * Supplies PREFERENCE_NAME to BasePreference through its override hook.
     */
    override fun getPreferenceName(): String = PREFERENCE_NAME


    //*****************  PutForWhale *******************//

    fun putStringForWhale(key: String, value: String) {
        // Any Throwable from getting the store or building the edit is swallowed, so a failed
        // write is silently lost. apply() updates the in-memory values at once and writes to disk
        // in the background.
        try {
            getSharedPreferences().edit().putString(key, value).apply()
        } catch (e: Throwable) {
        }
    }

    fun getStringForWhale(key: String, defValue: String): String {
        return try {
            // An absent key returns defValue, but on failure this returns "" rather than defValue.
            // For example, if the key holds an Int, getString throws ClassCastException, so
            // getStringForWhale(key, "x") returns "". The elvis likewise maps a null platform
            // result to "".
            getSharedPreferences().getString(key, defValue) ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Unlike the String pair, there is no try here, so a failure to get the store reaches the
     * caller.
     */
    fun putIntForWhale(key: String, value: Int) {
        getSharedPreferences().edit().putInt(key, value).apply()
    }

    fun getIntForWhale(key: String, defValue: Int): Int {
        // Throws ClassCastException when the key holds a different type. For example, a value
        // written by putLongForWhale under the same key cannot be read here, even though both are
        // whole numbers.
        return getSharedPreferences().getInt(key, defValue)
    }

    fun putFloatForWhale(key: String, value: Float) {
        getSharedPreferences().edit().putFloat(key, value).apply()
    }

    /**
     * Float and Int are separate stored types. A key written with putIntForWhale cannot be read
     * here, and the reverse fails too.
     */
    fun getFloatForWhale(key: String, defValue: Float): Float {
        return getSharedPreferences().getFloat(key, defValue)
    }

    fun putLongForWhale(key: String, value: Long) {
        getSharedPreferences().edit().putLong(key, value).apply()
    }

    /**
     * Returns defValue only when the key is absent. A present key of another type throws instead
     * of falling back.
     */
    fun getLongForWhale(key: String, defValue: Long): Long {
        return getSharedPreferences().getLong(key, defValue)
    }

    fun putBooleanForWhale(key: String, value: Boolean) {
        getSharedPreferences().edit().putBoolean(key, value).apply()
    }

    fun getBooleanForWhale(key: String, defValue: Boolean): Boolean {
        // A returned false can mean either a stored false or an absent key with defValue false.
        // Use containKey to tell them apart.
        return getSharedPreferences().getBoolean(key, defValue)
    }

    fun removeKey(key: String) {
        // Removing a key that is absent changes nothing. Afterwards the get methods return their
        // defValue and containKey returns false.
        getSharedPreferences().edit().remove(key).apply()
    }

    fun clearUserStateSp() {
        // Each removeKey opens its own editor and queues its own apply(), so this makes six
        // separate commits. Keys not listed here, such as KEY_LAST_LOGIN and the
        // underscore-suffixed entries, stay in the store.
        removeKey(KEY_HAVE_GET_PICK_SKIN)
        removeKey(KEY_UN_READ_DRIFT_BOTTLE)
        removeKey(KEY_UN_READ_WHALE_GROUP_MSG)
        removeKey(KEY_UN_SHOW_DRIFT_BOTTLE)
        removeKey(KEY_HAS_SHOW_ACTIVITY_DIALOG)
        removeKey(KEY_HAS_SHOW_PICK_SONG_TIP)
    }


    fun containKey(key: String): Boolean {
        // True for a stored value of any type. It separates a key that is absent from one that
        // holds the same value as a caller's default.
        return getSharedPreferences().contains(key)
    }
}
