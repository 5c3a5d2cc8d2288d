/*
 * Fetches the ad tail from SplashService and keeps the last usable response as JSON in
 * WhaleSharePreference. A cached tail is handed out only when its picture is already in the disk
 * cache and it is inside its display window. Reading currentAdTail starts a fetch whose
 * subscriber, AdTailStateChecker, validates the response, prefetches the picture and saves changed
 * data. The same read returns what is already cached, so a newly fetched ad can only appear on a
 * later read. Display history is kept under separate preference keys that isInDisplayWindow reads.
 */
package com.sl.whale.module.adtail

import android.app.Activity
import com.google.gson.Gson
import com.sl.whale.common.util.DateUtil
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.splash.model.AdTail
import com.sl.whale.module.splash.repo.SplashService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil

object AdTailManager {

    /** The same object (`AdTailManager.instance.adShown`). */
    val instance: AdTailManager
        get() = this

    // 上次检查时间
    var lastCheckTime = System.currentTimeMillis()
    var adShown = false

    /**
     * 请求广告数据，并返回本地缓存的广告
     */
    val currentAdTail: AdTail?
        get() {
            // The fetch runs even when logged out, and its result reaches the cache only through
            // AdTailStateChecker. The value returned below is whatever is cached at this moment.
            fetchAdTail()
            if (LoginManager.getInstance().isLoggedIn()) {
                return loadCachedTail()
            }
            return null
        }

    /**
     * 请求广告数据
     */
    fun fetchAdTail() {
        RxApi.execute(ApiServiceFactory.getInstance().createApi(SplashService::class.java)
                .getAdTail(DensityUtil.getWidth(), DensityUtil.getHeight()), AdTailStateChecker())
    }

    /**
     * 获取已经缓存的值
     */
    fun loadCachedTail(): AdTail? {
        // An empty string means nothing is cached, and malformed JSON is caught and treated as no
        // ad.
        val json = WhaleSharePreference.getInstance().getStringForWhale("cache_ad_tail", "")
        if (json.isNotEmpty()) {
            val adTail =
                    try {
                        Gson().fromJson(json, AdTail::class.java)
                    } catch (e: Throwable) {
                        null
                    }
            // Only picture ads are ever returned, and any other showType yields null.
            if (adTail != null && "picture" == adTail.showType) {
                // A picture not yet on disk hides the ad, so it is never shown before the prefetch
                // has finished.
                if (!adTail.picFile.isNullOrEmpty() && ImageLoaderFacade.isInDiskCache(adTail.picFile) && isInDisplayWindow(adTail)) {
                    return adTail
                }
            }
        }
        return null
    }

    /**
     * 预加载图片
     */
    private fun preloadPicture(adTail: AdTail) {
        if ("picture" == adTail.showType) {
            // Skips the download when the picture is already on disk, and requests it at full
            // screen size.
            if (!adTail.picFile.isNullOrEmpty() && !ImageLoaderFacade.isInDiskCache(adTail.picFile)) {
                val imageOptions = ImageOptions.Builder.forSize(DensityUtil.getWidth(), DensityUtil.getHeight()).build()
                ImageLoaderFacade.fetchDataSource(adTail.picFile, imageOptions, AdPrefetchListener())
            }
        }
    }

    /**
     * Rejects null, a missing adId or showType, and a picture ad with no picFile. Other show types
     * pass with just an id and a type.
     */
    private fun isTailUsable(adTail: AdTail?): Boolean {
        if (adTail?.adId.isNullOrEmpty()) {
            return false
        }
        if (adTail?.showType.isNullOrEmpty()) {
            return false
        }
        if ("picture" == adTail?.showType) {
            if (adTail?.picFile.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Home is matched by type and the other two screens by class name; any other Activity gets
     * false.
     */
    fun isAdAllowedOn(activity: Activity): Boolean {
        // The product and message screens are matched by name, so the ad rules do not depend on them.
        return (activity is WhaleHomeActivity
                || activity.javaClass.name == "com.sl.whale.module.feed.list.product.WhaleProductActivity"
                || activity.javaClass.name == "com.sl.whale.module.message.ui.WhaleMessageActivity")
    }

    private fun isInDisplayWindow(adTail: AdTail?): Boolean {
        if (adTail != null) {
            val adId = WhaleSharePreference.getInstance().getStringForWhale("cache_open_ad_tail_id", "")
            val showTime = WhaleSharePreference.getInstance().getLongForWhale("cache_open_ad_tail_time", 0)
            // expiredAt is in seconds, so it is scaled to millis, and an unparsable value becomes
            // 0, which expires the ad. The same adId shown at 10:00 is blocked until 16:00, while
            // a different adId skips the wait, and a stored time of 0 always passes.
            val currentTime = System.currentTimeMillis()
            // 同一广告 6 小时内不重复展示
            if (currentTime <= ShareUtil.parseLongOrZero(adTail.expiredAt) * 1000 && (adId != adTail.adId || currentTime - showTime >= 6 * 60 * 60 * 1000L)) {
                val startTime = DateUtil.parseDateToMillis(adTail.startTime, "yyyy-MM-dd HH:mm:ss")
                val endTime = DateUtil.parseDateToMillis(adTail.endTime, "yyyy-MM-dd HH:mm:ss")
                // A zero start or end rejects the ad, and the window includes both endpoints.
                if (startTime != 0L && endTime != 0L) {
                    if (currentTime <= endTime && currentTime >= startTime) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun saveAdTail(adTail: AdTail) {
        val json = WhaleSharePreference.getInstance().getStringForWhale("cache_ad_tail", "")
        val oldAd = try {
            if (json.isEmpty()) null else GsonHelper.fromJson2(json, AdTail::class.java)
        } catch (e: Throwable) {
            null
        }
        // An unreadable or missing old entry counts as null, so the new tail is written.
        if (oldAd != adTail) {
            // 与缓存不同时才写入
            val newJson = GsonHelper.toJson2(adTail)
            WhaleSharePreference.getInstance().putStringForWhale("cache_ad_tail", newJson)
        }
    }

    /**
     * Handles the response of fetchAdTail: a usable tail starts its picture download and is then
     * saved, so loadCachedTail can return it once the picture is on disk.
     */
    private class AdTailStateChecker : WhaleRxSubscriber<BaseResp<AdTail>>() {
        override fun showInitState(resp: BaseResp<AdTail>?) {
            super.showInitState(resp)
            val adTail = resp?.data

            if (AdTailManager.isTailUsable(adTail)) {
                // The non-null assertion holds because isTailUsable returns false for null.
                AdTailManager.preloadPicture(adTail!!)
                AdTailManager.saveAdTail(adTail)
            }
        }
    }
}
