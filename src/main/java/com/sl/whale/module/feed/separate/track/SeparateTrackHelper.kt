/*
 * Builds the tracking parameters for the barrage-work publish page from the bundle's feed and the
 * barrage, and reuses them for later events. reportEvent sends only what reportExposure last
 * stored in the shared params map, so it sends an empty set until reportExposure has run.
 */
package com.sl.whale.module.feed.separate.track

import android.os.Bundle
import com.sl.whale.common.util.extension.boolObjToInt
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.ktx.core.KtxContext

/**
 * 埋点相关，霸屏作品发布页
 */
class SeparateTrackHelper : KtxContext() {

    private var feed: FeedVO? = null
    private val params = HashMap<String, Any?>()


    fun reportExposure(bundle: Bundle, barrage: VoiceBarrage?) {
        feed = bundle.get("feed_vo") as? FeedVO
        params["video_id"] = barrage?.videoId()
        params["author_id"] = barrage?.mProductUserId
        params["is_self"] = ((feed?.userId.toString() == UserManager.getUser().userId).boolObjToInt())
        params["product_type"] = feed?.isChorus
        params["source_type"] = feed?.sourceType

        UtTrackHelper.commitClickTrack("视频播放页_霸屏作品发布页", "页面曝光", params)
    }

    fun reportEvent(eventName: String, map: Map<String, Any?>? = null) {
        // plus puts params last, so on a duplicate key the page value replaces the caller's value;
        // with a null map, params itself is sent.
        val reportMap = map?.plus(params) ?: params

        UtTrackHelper.commitTrack("视频播放页_霸屏作品发布页", eventName, reportMap)
    }

}
