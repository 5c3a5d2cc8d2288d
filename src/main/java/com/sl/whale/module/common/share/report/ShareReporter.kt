/*
 * Sends tracking events through UtTrackHelper for one shared work on one page. Every report method
 * starts from buildCommonParams, which reads the ShareCommonInfo fields at call time, then adds
 * event-specific keys and commits the event under pageName. Only reportEventRaw uses
 * commitClickTrack; all the others use commitTrack. Because the map is rebuilt on each call,
 * changes made to shareInfo between reports show up in later events.
 */
package com.sl.whale.module.common.share.report

import android.text.TextUtils
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.common.share.model.ShareCommonInfo

class ShareReporter(private val shareInfo: ShareCommonInfo, private val pageName: String) {

    fun reportEvent(eventName: String) {
        UtTrackHelper.commitTrack(pageName, eventName, buildCommonParams())
    }

    fun reportEventWithExtras(eventName: String, map: Map<String, Any>?) {
        // With Map.plus, a common param replaces any extra that has the same key. A null map is
        // passed on as null.
        UtTrackHelper.commitTrack(pageName, eventName, map?.plus(buildCommonParams()))
    }

    fun reportShare(channelName: String) {
        val params = buildCommonParams()
        // The channel name fills both platform_type and channel_id.
        params["platform_type"] = channelName
        params["channel_id"] = channelName
        UtTrackHelper.commitTrack(pageName, "分享方式", params)
    }

    fun reportEventRaw(eventName: String) {
        UtTrackHelper.commitClickTrack(pageName, eventName, buildCommonParams())
    }

    fun reportComplaint(reportContent: String) {
        val params = buildCommonParams()
        params["type"] = reportContent
        UtTrackHelper.commitTrack(pageName, "点击举报", params)
    }

    fun reportStick(isSuccess: Boolean) {
        val params = buildCommonParams()
        params["is_stick"] = isSuccess.toString()

        UtTrackHelper.commitTrack(pageName, "点击置顶", params)
    }

    fun reportTopToggle(isCancel: Boolean) {
        val params = buildCommonParams()
        // isCancel chooses between the pin-to-topic event name and the unpin event name.
        if (!isCancel) {
            UtTrackHelper.commitTrack(pageName, "点击置顶到话题", params)
        } else {
            UtTrackHelper.commitTrack(pageName, "点击取消置顶到话题", params)
        }

    }

    fun reportRemoveWork() {
        val params = buildCommonParams()
        UtTrackHelper.commitTrack(pageName, "点击移除作品", params)
    }

    fun reportOnShelfSwitch(on: Boolean) {
        val params = buildCommonParams()
        params["is_open"] = on.toString()
        UtTrackHelper.commitTrack(pageName, "点击上屏开关", params)
    }

    private fun buildCommonParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["is_self"] = shareInfo.isSelf.toString()
        params["video_id"] = shareInfo.videoId.toString()
        params["trace_id"] = shareInfo.trace_id
        params["author_id"] = shareInfo.authorId
        params["bucket"] = shareInfo.bucket
        params["product_type"] = shareInfo.productType
        // songID must be non-null at this point, or !! throws.
        params["song_id"] = shareInfo.songID!!.toString()
        // An empty refer falls back to the personal-center works page label.
        params["refer"] = if (shareInfo.refer.isNullOrEmpty()) "个人中心_作品页" else shareInfo.refer
        params["topic_id"] = shareInfo.topicId
        params["source_type"] = shareInfo.sourceType

        // Topic keys are added only when non-empty, so events without a topic leave them out.
        if (!TextUtils.isEmpty(shareInfo.isTopicSelf)) {
            params["is_topic_self"] = shareInfo.isTopicSelf
        }

        if (!TextUtils.isEmpty(shareInfo.topicReferUserId)) {
            params["refer_user_id"] = shareInfo.topicReferUserId
        }
        if (!TextUtils.isEmpty(shareInfo.topicLevel)) {
            params["topic_level"] = shareInfo.topicLevel
        }

        return params
    }


}
