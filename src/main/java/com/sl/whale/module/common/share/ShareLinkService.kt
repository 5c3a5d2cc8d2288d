/*
 * Retrofit interface that fetches a share short link and share text. The request goes out as a GET
 * with target, target ID, channel and spm as query values, and the result comes back as an RxJava
 * Observable of BaseResp. The companion holds the string values for targets and channels, and
 * ShareDispatcher matches its channel names against the CHANNEL constants.
 */
package com.sl.whale.module.common.share

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.share.model.resp.ShareLinkResp
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ShareLinkService {

    companion object {
        //分享目标：视频、话题、邀请
        const val TARGET_VIDEO: String = "video"
        const val TARGET_TOPIC: String = "topic"
        const val TARGET_INVITATION: String = "invitation"

        //分享目前可用的渠道
        const val CHANNEL_WECHAT: String = "wechat"
        const val CHANNEL_TIMELINE: String = "timeline"
        const val CHANNEL_QQ: String = "qq"
        const val CHANNEL_QZONE: String = "qzone"
        const val CHANNEL_WEIBO: String = "weibo"
        /**
         * shareByChannel in ShareDispatcher has no branch for this value.
         */
        const val CHANNEL_COPY: String = "copy"
    }

    /**
     * 获取分享短链和文案
     *
     * @param target           分享目标 video，topic，invitation
     * @param targetId         分享目标ID
     * @param shareChannel     wechat,timeline,qq,qzone,weibo,copy
     */
    @GET("mtop.whale.common.epgetsharelinkservice.getshareinfo")
    @Headers("totalUrl:1")
    fun getshareinfo(@Query(value = "target") target: String,
                     @Query(value = "targetId") targetId: String,
                     @Query(value = "shareChannel") shareChannel: String,
                     @Query(value = "spm") spm: String
    ): io.reactivex.Observable<BaseResp<ShareLinkResp>>
}
