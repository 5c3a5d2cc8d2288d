/*
 * Holds the client configuration that Gson fills from a JSON response, mapping each key named in
 * @SerializedName onto a property: feature switches, playback buffer sizes, upload limits and
 * nested config objects. The initial values act as defaults for missing keys, while a key sent as
 * JSON null leaves a nullable property null, so readers must handle both cases. Most switches are
 * Int flags, 1 for on and 0 for off.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.util.device.DeviceLevelConfig
import java.io.Serializable

@Suppress("PropertyName")
class ClientConfigResp : Serializable {
    //club动态弹窗是否展示，0：不展示，1：展示
    @SerializedName("isHint")
    var isHint: Int? = 0

    //异常时是否清除缓存 0 不清除 1清除
    @SerializedName("clearCache")
    var isClearCache: Int? = 0

    //启动客户端自动修复开关
    @SerializedName("canRepair")
    var autoTuneTwoEnabled: Int? = 0

    //启动客户端自动调优开关
    @SerializedName("clientTuneEnable")
    var autoTuneOneEnabled: Int? = 0

    //启动内测调优开关
    @SerializedName("androidAutoTuneEnable")
    var androidAutoTuneEnable: Int? = 1

    //底部指定显示TAB INDEX(0-4)
    @SerializedName("tabBarSelectedIndex")
    var tabBarSelectedIndex: Int? = 0

    //最新的版本码
    @SerializedName("latestAppStoreVersion")
    var latestAppStoreVersion: String? = null

    //播放缓冲池
    @SerializedName("minBufferedAndroid")
    var minBufferedDuration: Float? = 0f

    /**
     * Both buffer bounds default to 0f, and nothing here checks that the minimum stays at or below
     * the maximum.
     */
    @SerializedName("maxBufferedAndroid")
    var maxBufferedDuration: Float? = 0f

    //发布屏亮起弹窗提交开关 0-关闭；1-开启
    @SerializedName("popAfterPushOpen")
    var publishWorksActivityOpen: Int? = 0

    //弹幕播放器是否录屏
    @SerializedName("danmuPlayOnRecording")
    var barragePlayOnRecording: Int? = 0

    //默认评论值
    @SerializedName("defaultCommentIndex")
    var defaultCommentIndex: Int? = 0

    //0-关闭;1-开启
    @SerializedName("videoCacheEnable")
    var videoCacheEnable: Int? = 1

    //每日到达该次播放视动态触发弹幕皮肤弹窗（次）
    @SerializedName("mtop")
    var mTop: Int? = 0

    //0-关闭;1-开启(是否显示弹幕皮肤礼物？)
    @SerializedName("danmuSkinGift")
    var hasDanmuSkinGift: Int? = 0

    //0-关闭;1-开启
    @SerializedName("xiamiDanmuSkinGift")
    var hasXiamiDanmuSkinGift: Int? = 0

    //观众端弹幕播放器增益系数
    @SerializedName("barragePlayerGainCoefficient")
    var barragePlayerGainCoefficient: Float? = 0f

    //预下载样式时长
    @SerializedName("danmuPredownloadSeconds")
    var danmuPredownloadSeconds: Float? = 0f

    //主播播放器增益系数
    @SerializedName("hostBarrageGainCoefficient")
    var hostBarrageGainCoefficient: Float? = 0f

    //0:关闭  1:开启 关注信息流开关
    @SerializedName("followOpen")
    var isFollowFeedOpen: Int? = 0

    //视频上传分辨率最大上限 如: 720
    @SerializedName("videoResolutionUpperLimit")
    var videoResolutionUpperLimit: Int? = 0

    //视频上传码率上限 如: 3500(KBps)
    @SerializedName("videoBitrateKbpsUpperLimit")
    var videoBitrateKbpsUpperLimit: Int? = 0

    //单个视频上传时的分辨率的最大限制
    @SerializedName("singleVideoResolutionUpperLimit")
    var singleVideoResolutionUpperLimit: Int? = 0

    //单个视频上传时android端码率的最大限制
    @SerializedName("singleVideoBitrateKbpsUpperLimit")
    var singleVideoBitrateKbpsUpperLimit: Int? = 0

    //拟音作品上传时分辨率最大上限 如: 720
    @SerializedName("rhythmMVResolutionUpperLimit")
    var rhythmMVResolutionUpperLimit: Int? = 0

    //拟音作品上传时码率上限 如: 3500(KBps)
    @SerializedName("rhythmMVBitrateKbpsUpperLimit")
    var rhythmMVBitrateKbpsUpperLimit: Int? = 0


    /**
     * These properties are val, so Kotlin code cannot reassign them and only deserialization sets
     * them; the two upload material switches default to 1, which keeps both kinds enabled when
     * their keys are absent.
     */
    @SerializedName("bottleSendOpen")
    val isDefaultSendBottle: Int? = 0             // 默认是否发送瓶子

    //android 应用图标角标开关
    @SerializedName("androidAppBadgeOpen")
    val appBadgeOpen: Int? = 0

    //开启摇一摇
    @SerializedName("shakeOpen")
    val shakeOpen: Int? = 0

    //开启摇一摇弹幕
    @SerializedName("shakeDanmuOpen")
    val shakeDanmuOpen: Int? = 0

    //是否需要显示extra
    @SerializedName("songTabExta")
    val songTabExta: Int? = 0

    //是否使用旧弹幕皮肤
    @SerializedName("useOldBarrageSkin")
    val useOldBarrageSkin: Int? = 0

    //上传作品 范围 - 视频素材
    @SerializedName("uploadChooseAlbumMaterialVideo")
    val uploadChooseAlbumMaterialVideo: Int? = 1

    //上传作品 范围 - 图片素材
    @SerializedName("uploadChooseAlbumMaterialPicture")
    val uploadChooseAlbumMaterialPicture: Int? = 1

    //手环功能开关
    @SerializedName("whaleBandEnable")
    val whaleBandEnable: Int? = 0

    /**
     * Nested objects stay null when the response omits them, and each of their types must be
     * Serializable for Java serialization of this object to succeed.
     */
    @SerializedName("androidAdaptInfo")
    var androidAdaptInfo: AndroidAdaptInfoResp? = null

    //设备分级参数
    @SerializedName("deviceLevelDTO")
    var deviceLevelConfig: DeviceLevelConfig? = null

    //举报曝光特征配置
    @SerializedName("reportFeedsExposureDTO")
    var reportFeedsExposureConfig: ReportFeedsExposureConfig? = null

    //敏感词列表
    @SerializedName("sensitiveKeyList")
    var sensitiveKeyList: List<String>? = null

    //弹幕皮肤管理页面url
    @SerializedName("danmuSkinManagePage")
    var barrageSkinH5Url: String? = null

    @SerializedName("newRegisterGuide")
    var newRegisterGuide: NewRegisterGuideResp? = null

    var newProductBrowseCounts: List<Int>? = null

    /**
     * As a non-null Int this reads 0 when the key is missing, and a JSON null leaves that 0 in
     * place.
     */
    var isNewProductBrowsePop: Int = 0

    //群配置
    var groupConfig: WhaleGroupConfigResp? = null

    //是否开启摇一摇
    @SerializedName("shakeNewOpen")
    var shakeNewOpen: Int? = null
        /**
         * The private setter leaves deserialization as the only outside writer, and the null
         * default lets an absent key be told apart from an explicit 0.
         */
        private set

    //漂流瓶页面url
    @SerializedName("driftingBottlePage")
    var driftBottleH5Url: String? = null

    @SerializedName("bindPhonePopDTO")
    var bindPhoneConfigResp: BindPhoneConfigResp? = null

    @SerializedName("updateDTO")
    var updateInfoResp: UpdateInfoResp? = null
}
