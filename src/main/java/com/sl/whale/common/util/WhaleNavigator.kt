package com.sl.whale.common.util

import android.text.TextUtils
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.navigator.Navigator
import java.util.UUID

/**
 * 鲸鸣 路由工具类
 */
object WhaleNavigator {
    //进入视频详情
    fun openVideoDetail(
        videoId: String,
        extraTrackInfoString: String? = "",
        isAutoPlay: Boolean? = null,
        activityFrom: String? = "",
    ) {
        // Optional extras are added only when given: empty strings and a null auto-play flag are
        // left out of the request.
        Navigator.from("expectopatronum://videoDetailPage")
            .withString("article_id", videoId)
            .apply {
                if (!extraTrackInfoString.isNullOrEmpty()) {
                    withString(WhaleProductActivity.ProductIntentKeys.getExtraTrackInfoKey(), extraTrackInfoString)
                }
            }.apply {
                // An explicit false is still passed, so it is distinct from not specifying
                // auto-play.
                if (isAutoPlay != null) {
                    withBoolean(WhaleProductActivity.ProductIntentKeys.getAutoPlayKey(), isAutoPlay)
                }
            }.apply {
                if (!TextUtils.isEmpty(activityFrom)) {
                    withString(WhaleProductActivity.ProductIntentKeys.getActivityFromKey(), activityFrom)
                }
            }.navigate()
    }

    //进入作品详情
    fun openProductDetail(productId: Long, validActionTypeCode: Boolean) {
        // Uses the same detail page as videos and puts the product id under both the product id
        // and video id keys.
        val builder = Navigator.from("expectopatronum://videoDetailPage")
        builder.withNumber(WhaleProductActivity.ProductIntentKeys.getProductIdKey(), productId)
        builder.withNumber(WhaleProductActivity.ProductIntentKeys.getVideoIdKey(), productId)
        builder.withString("product_user_id", UserManager.instance.getUserId())
        //关键参数设置
        builder.withString(
            WhaleProductActivity.ProductIntentKeys.getActivityFromKey(),
            WhaleProductActivity.ProductIntentKeys.getActivityFromProduct()
        )
        //动作标志设置type
        if (validActionTypeCode && BindPhoneNavigator.isPhoneBound()) {
            val actionTypeCode = 3
            builder.withNumber("action_type_code", actionTypeCode)
        }
        builder.navigate()
    }

    /**
     * 打开视频详情页
     *
     * @param videoId 视频id
     * @param extraTrackInfoString 水位信息
     * @param isAutoPlay              是否自动播放
     */
    fun openVideoDetailFromSource(
        videoId: String,
        extraTrackInfoString: String?,
        isAutoPlay: Boolean?
    ) {
        // Same as openVideoDetail, but with the source fixed to video.
        openVideoDetail(
            videoId = videoId,
            extraTrackInfoString = extraTrackInfoString,
            isAutoPlay = isAutoPlay,
            activityFrom = WhaleProductActivity.ProductIntentKeys.getActivityFromVideo()
        )
    }

    /**
     * 打开扔瓶子页面
     */
    fun openDriftThrowPage(danmuId: Long) {

        // 是否是新人（显示不同的弹瓶子话术）
        val isNewUser: Boolean =
            UserManager.instance.isNewUser() && !WhaleSharePreference.instance.getBooleanForWhale(
                "key_new_user_different_drop_text_show_" + UserManager.instance.getUserId(),
                false
            ) &&
                    UserManager.instance.getProductCount() == 0L &&
                    WhaleSharePreference.instance.getBooleanForWhale(
                        "key_has_show_drop_bottle_" + UserManager.instance.getUserId(),
                        false
                    )
        //瓶子数量
        val barrageBottleCount: BarrageBottleCount? = BarrageBottleCount.loadBottleCount()
        // A missing count makes this the text "null", which then goes into remain_times.
        val remainCount: String = "${barrageBottleCount?.remainCount}"
        //扔瓶子页面链接
        val throwBottlePageUrl: String =
            H5UrlManager.getH5Link("throw_drift_page_link")
        //页面链接+参数拼接
        val fullUrl: String =
            "${throwBottlePageUrl}?remain_times=${remainCount}&danmuId=$danmuId&auto_throw=${if (BarrageSwitch.isSendBarrageOpen()) "1" else "0"}&isFirst=${if (isNewUser) 1 else 0}"
        //存储是新用户标志
        if (isNewUser) {
            // Setting this per-user flag makes isFirst=1 occur only on the first qualifying open
            // for that user.
            WhaleSharePreference.instance.putBooleanForWhale(
                "key_new_user_different_drop_text_show_" + UserManager.instance.getUserId(),
                true
            )
        }
        //页面id
        val pageId = UUID.randomUUID().toString()
        //路由跳转
        Navigator.from("expectopatronum://webPageTransparent")
            .withString("webURL", fullUrl)
            .withString("page_id", pageId)
            .withBoolean("hideBack", true)
            .navigate()
    }

    //打开H5页面
    fun openWebPage(h5URL: String) {
        // An empty URL does nothing.
        if (h5URL.isNotEmpty()) {
            val pageId = UUID.randomUUID().toString()
            Navigator.from("expectopatronum://webPageTransparent")
                .withString("webURL", h5URL)
                .withString("page_id", pageId)
                .withBoolean("hideBack", true)
                .navigate()
        }
    }

    //生成用户详情url
    fun buildUserDetailUrl(userId: String): String {
        return "expectopatronum://userDetailPage?targetId=$userId"
    }
}
