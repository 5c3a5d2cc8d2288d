/*
 * Fetches two remote configurations, the general client config and the home song-tab config, and
 * copies their fields into WhaleSharePreference keys and several in-process helpers. refresh
 * starts both requests independently through RxApi, and each response is handled by its own
 * callback class. ClientConfigCallback applies most values only when the server sent them, so
 * absent fields keep their stored values, although some switches are always rewritten. It then
 * posts a ClientConfigEvent. Failure posts the same event with null. SongTabConfigCallback wipes
 * the stored tab entries and rewrites them from the returned list.
 */
package com.sl.whale.config.clientconfig

import android.text.TextUtils
import com.google.gson.Gson
import com.sl.whale.TheApplication
import com.sl.whale.common.constants.ModeChecks
import com.sl.whale.common.util.ClipboardUtils
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.device.DeviceLevelChecker
import com.sl.whale.component.badge.BadgeManager
import com.sl.whale.config.clientconfig.repository.ApiClientConfigService
import com.sl.whale.config.clientconfig.repository.event.ClientConfigEvent
import com.sl.whale.config.clientconfig.repository.resp.ClientConfigResp
import com.sl.whale.config.clientconfig.repository.resp.ClientSongTabConfigResp
import com.sl.whale.config.clientconfig.repository.resp.SongTabConfigResp
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.FeedExposeReporter
import com.sl.whale.module.home.main.ui.HomeUiStateHelper
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.publish.PublishConfigManager
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.creator.CreatorWelcomeTips
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

object ClientConfigHelper {

    private var tag = "ClientConfigHelper"
    /**
     * Built once, when the object is first accessed, and shared by both requests.
     */
    private val apiService = ApiServiceFactory.getInstance().create(ApiClientConfigService::class.java)
    private val gson: Gson = Gson()

    fun getTag(): String {
        return tag
    }

    /**
     * The two requests are not chained, so either callback may finish first, and one failing does
     * not stop the other.
     */
    fun refresh() {
        requestClientConfig()
        requestSongTabConfig()
    }

    /**
     * Public, so the client config can be refetched alone; the song-tab request is reached only
     * through refresh.
     */
    fun requestClientConfig() {
        RxApi.execute(apiService.getClientConfig(),
                ClientConfigCallback())
    }

    /**
     * Nested inside the object, so it reads the object's private gson and getTag directly.
     */
    class ClientConfigCallback : WhaleRxSubscriber<BaseResp<ClientConfigResp>>() {
        override fun success(resp: BaseResp<ClientConfigResp>?) {
            super.success(resp)
            // Logs the payload as JSON; when data is null, Gson prints the literal "null".
            LogTrack.log(getTag(), "requestClientConfig: " + gson.toJson(resp?.data))
            // A null body or null data ends here: nothing is written and, unlike onError, no
            // ClientConfigEvent is posted.
            val clientConfig = resp?.data ?: return

            //录音适配配置
            clientConfig.androidAdaptInfo?.audioCaptureMode?.let {
                WhaleSharePreference.getInstance().putIntForWhale("recording_mode_remote", it)
            }

            //修音配置
            AutoTuneHelper.setRemoteEnabled(clientConfig.autoTuneOneEnabled)
            clientConfig.androidAutoTuneEnable?.let {
                WhaleSharePreference.getInstance().putIntForWhale("remote_autotune_enable", it)
            }

            //视频缓存开关
            clientConfig.videoCacheEnable?.let {
                WhaleSharePreference.getInstance().putIntForWhale("remote_videocache_enable", it)
            }

            //作品公示Activity开关
            val publishWorksActivityOpen = clientConfig.publishWorksActivityOpen
            // The boolean switches from here down to the whale-band one are rewritten on every
            // response. Any value other than 1, including an absent one, stores false.
            WhaleSharePreference.getInstance().putBooleanForWhale("publish_works_activity_enable",
                    publishWorksActivityOpen == 1)
            //语音瓶子开关
            val shakeOpen = clientConfig.shakeOpen
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_OPEN",
                    shakeOpen == 1)
            //动态弹幕开关
            val shakeDanmuOpen = clientConfig.shakeDanmuOpen
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_SHAKE_BARRAGE_OPEN",
                    shakeDanmuOpen == 1)
            //首页tab配置扩展开关
            val songTabExta = clientConfig.songTabExta
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_HOME_TAB_CONFIG_OPEN",
                    songTabExta == 1)
            //使用老的弹幕皮肤
            val useOldBarrageSkin = clientConfig.useOldBarrageSkin
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_USE_OLD_BARRAGE_SKIN_CONFIG",
                    useOldBarrageSkin == 1)
            //音浪开关
            val whaleBandEnable = clientConfig.whaleBandEnable
            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_JING_BAND_OPEN",
                    whaleBandEnable == 1)
            //录音时是否播放弹幕
            clientConfig.barragePlayOnRecording?.let {
                WhaleSharePreference.getInstance().putBooleanForWhale("barrage_play_on_recording",
                        it == 1)
            }
            //default comment index
            clientConfig.defaultCommentIndex?.let {
                WhaleSharePreference.getInstance().putIntForWhale("KEY_DEFAULT_COMMENT_INDEX", it)
            }

            // Touches "is_mtop" only when the field is present: 1 stores true, any other value
            // stores false, and absence keeps the previous value.
            if (clientConfig.mTop != null) {
                val mTop = clientConfig.mTop;
                if (mTop != null && mTop == 1) {
                    WhaleSharePreference.getInstance().putBooleanForWhale("is_mtop", true);
                } else {
                    WhaleSharePreference.getInstance().putBooleanForWhale("is_mtop", false);
                }
            }

            //是否有弹幕皮肤礼物
            clientConfig.hasDanmuSkinGift?.let {
                // Any non-zero value counts as enabled; for example, 2 stores true.
                if (it != 0) {
                    WhaleSharePreference.getInstance().putBooleanForWhale("has_danmu_skin_gift", true);
                } else {
                    WhaleSharePreference.getInstance().putBooleanForWhale("has_danmu_skin_gift", false);
                }
            }

            //弹幕声音系数
            clientConfig.barragePlayerGainCoefficient?.let {
                WhaleSharePreference.getInstance().putFloatForWhale("barrage_player_gain_coefficient", it)
            }

            //主播弹幕系数
            clientConfig.hostBarrageGainCoefficient?.let {
                WhaleSharePreference.getInstance().putFloatForWhale("host_barrage_gain_coefficient", it)
            }

            //弹幕预下载时间
            clientConfig.danmuPredownloadSeconds?.let {
                WhaleSharePreference.getInstance().putFloatForWhale("key_barrage_pre_download_time", it)
            }

            //缓存时长
            WhaleSharePreference.getInstance().putFloatForWhale("minBufferedDuration", clientConfig.minBufferedDuration
                    ?: 0f);
            WhaleSharePreference.getInstance().putFloatForWhale("maxBufferedDuration", clientConfig.maxBufferedDuration
                    ?: 0f);

            //feed首页开关配置
            clientConfig.isFollowFeedOpen?.let {
                WhaleSharePreference.getInstance().putBooleanForWhale("is_home_follow_feed_show", ModeChecks.isFirstValue(it))
            }

            //根据摇一摇配置更新入口显示情况
            clientConfig.shakeNewOpen?.let {
                WhaleSharePreference.getInstance().putIntForWhale("key_config_need_show_magnet_sing_entrance", it)
            }

            //设备评级
            clientConfig.deviceLevelConfig?.let {
                //比较老的配置和新的是否一样
                val oldConfig = WhaleSharePreference.getInstance().getStringForWhale("device_level_config", "")
                // Compares the stored config string with it.toString(), so a change in any field,
                // or a first run with the "" default, triggers a re-evaluation.
                if (!TextUtils.equals(oldConfig, it.toString())) {
                    DeviceLevelChecker.config = it
                    // Resets the cached level to -1 before the checker runs again under the new
                    // config.
                    WhaleSharePreference.getInstance().putIntForWhale("device_level", -1)
                    // The new config string is saved only inside the checker's callback. If that
                    // callback never runs, the next response still sees a difference and repeats
                    // the check.
                    DeviceLevelChecker.isHighPhoneLevel(ContextUtil.getContext()) { _, _ ->
                        WhaleSharePreference.getInstance().putStringForWhale("device_level_config", it.toString())
                    }
                }
            }

            //如果没有切换过 根据服务器配置灵活设置
            if (!WhaleSharePreference.getInstance().getBooleanForWhale("KEY_USER_HAVE_CHANGE_SEND_BOTTLE", false)) {
                // The server's default is applied only until the user has switched the option;
                // after that, the user's choice is never overwritten.
                WhaleSharePreference.getInstance().putBooleanForWhale("select_send_drift_bottle", clientConfig.isDefaultSendBottle == 1)
            }

            // An empty or null store version falls back to the installed versionName, and "" is
            // stored only if that is null too.
            WhaleSharePreference.getInstance().putStringForWhale("key_latest_app_version",
                    (if (TextUtils.isEmpty(clientConfig.latestAppStoreVersion))
                        TheApplication.holder.versionName
                    else clientConfig.latestAppStoreVersion) ?: "")

            val homeBottleBean = clientConfig.bindPhoneConfigResp
            homeBottleBean?.comment?.popAfterShow?.let {
                // Converted to Long because the preference is stored with putLongForWhale.
                WhaleSharePreference.getInstance().putLongForWhale("key_bind_phone_show_delay", it.toLong())
            }

            BadgeManager.getInstance().badgeEnabled = clientConfig.appBadgeOpen == 1
            applyClientConfig(clientConfig)

            PublishConfigManager.instance.updatePublishConfig(clientConfig)

            clientConfig.reportFeedsExposureConfig?.let { exposureConfig ->
                FeedExposeReporter.setReportIndex(exposureConfig.reportFeedIndex)
                // Scaled by 1000 with a Long literal, so the product is a Long; for example, 30
                // becomes 30000.
                FeedExposeReporter.setReportInterval(exposureConfig.reportIntervalSecond * 1000L)
            }

            clientConfig.sensitiveKeyList?.let { keys ->
                for (key in keys) {
                    // Null and empty keys are skipped; every other key is added to
                    // ClipboardUtils.keywords on each response.
                    if ((key?.length ?: 0) > 0)
                        ClipboardUtils.keywords.add(key!!)
                }
            }

            clientConfig.newRegisterGuide?.let {
                // Stored as a JSON string produced by GsonHelper.toJson2, not as separate fields.
                WhaleSharePreference.getInstance().putStringForWhale("KEY_NEW_REGISTER_GUIDE_CONFIG", GsonHelper.toJson2(it))
            }

            // 配置首页新用户操作相关变量
            HomeUiStateHelper.setNewProductBrowseCounts(clientConfig.newProductBrowseCounts)
            // Only exactly 1 enables the pop; 0, 2 or absent disables it.
            HomeUiStateHelper.setNewProductBrowsePop(clientConfig.isNewProductBrowsePop == 1)

            //配置创作者中心欢迎弹窗
            CreatorWelcomeTips.setConfig(clientConfig.groupConfig)

            //通知注册该事件的人更新配置核对
            EventCenter.getInstance().post(ClientConfigEvent(clientConfig))
        }

        /**
         * On failure, the creator welcome config is cleared, and listeners receive a null config
         * so they can react to the missing data.
         */
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            LogTrack.log(getTag(), "requestClientConfig onError throwable : $throwable")
            //请求失败时清空创作者配置
            CreatorWelcomeTips.setConfig(null)
            //通知注册该事件的人更新配置核对
            EventCenter.getInstance().post(ClientConfigEvent(null))
        }
    }

    /**
     * Sets bitrate and resolution caps for the three transcode modes. Each cap is set only when
     * its field is present, so a missing field leaves the current TranscodeConfig value in place.
     */
    private fun applyClientConfig(resp: ClientConfigResp) {
        //视频转码码率上限和分辨率上限

        resp.singleVideoBitrateKbpsUpperLimit?.let {
            // Each kbps value is multiplied by 1000 before it is passed on; for example, 2000
            // becomes 2000000.
            TranscodeConfig.instance.setBitrateUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo, it * 1000)
        }
        resp.videoBitrateKbpsUpperLimit?.let {
            TranscodeConfig.instance.setBitrateUpperLimit(TranscodeConfig.TranscodeMode.MediaConcat, it * 1000)
        }
        resp.rhythmMVBitrateKbpsUpperLimit?.let {
            TranscodeConfig.instance.setBitrateUpperLimit(TranscodeConfig.TranscodeMode.RhythmMV, it * 1000)
        }
        resp.singleVideoResolutionUpperLimit?.let {
            TranscodeConfig.instance.setResolutionUpperLimit(TranscodeConfig.TranscodeMode.SingleVideo, it)
        }
        resp.videoResolutionUpperLimit?.let {
            TranscodeConfig.instance.setResolutionUpperLimit(TranscodeConfig.TranscodeMode.MediaConcat, it)
        }
        resp.rhythmMVResolutionUpperLimit?.let {
            TranscodeConfig.instance.setResolutionUpperLimit(TranscodeConfig.TranscodeMode.RhythmMV, it)
        }
    }

    /**
     * Private; reached only through refresh.
     */
    private fun requestSongTabConfig() {
        RxApi.execute(apiService.getSongTabConfig(),
                SongTabConfigCallback())
    }

    class SongTabConfigCallback : WhaleRxSubscriber<BaseResp<ClientSongTabConfigResp>>() {

        override fun success(resp: BaseResp<ClientSongTabConfigResp>?) {
            super.success(resp)
            LogTrack.log(getTag(), "requestSongTabConfig: " + gson.toJson(resp?.data))
            // A null tabConfig leaves the stored tab prefs untouched, while an empty list clears
            // them all via applySongTabs.
            resp?.data?.tabConfig?.let {
                applySongTabs(it)
            }
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            LogTrack.log(getTag(), "requestSongTabConfig onError throwable : $throwable")
        }
    }

    /**
     * Clearing first means a tab missing from the list ends up with an empty name and no default.
     * For example, [{tabId 2, tabName "Hot", isDefault 1}] leaves recommend at "" and false, and
     * sets hot to "Hot" and true. A repeated tabId is overwritten by its last entry, and any tabId
     * other than 1 or 2 is ignored.
     */
    private fun applySongTabs(list: ArrayList<SongTabConfigResp>) {
        clearTabPrefs()
        for (item in list) {
            when (item.tabId) {
                1 -> {
                    WhaleSharePreference.getInstance().putStringForWhale("config_tab_recommend_name", item.tabName ?: "")
                    WhaleSharePreference.getInstance().putBooleanForWhale("config_tab_recommend_default", item.isDefault == 1)
                }
                2 -> {
                    WhaleSharePreference.getInstance().putStringForWhale("config_tab_hot_name", item.tabName ?: "")
                    WhaleSharePreference.getInstance().putBooleanForWhale("config_tab_hot_default", item.isDefault == 1)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Resets exactly the four keys that applySongTabs can write.
     */
    private fun clearTabPrefs() {
        WhaleSharePreference.getInstance().putStringForWhale("config_tab_recommend_name", "")
        WhaleSharePreference.getInstance().putStringForWhale("config_tab_hot_name", "")
        WhaleSharePreference.getInstance().putBooleanForWhale("config_tab_recommend_default", false)
        WhaleSharePreference.getInstance().putBooleanForWhale("config_tab_hot_default", false)
    }
}
