/*
 * Builds the share data for one video work by extending ShareInfo with the work's ids, flags and
 * topic fields. Both the FeedVO and UserWorkResp constructors go through setFeedVo; the
 * UserWorkResp path first wraps the response in a FeedVO. setFeedVo fills the title, content,
 * image, link, Weibo text and tracking fields in one pass. Afterwards, updateShareContent can
 * overwrite the shown title, text, image, link and audio with server-supplied content, and
 * changeSeparateOpen flips the separate-open flag. ShareReporter reads these fields to build its
 * tracking parameters.
 */
package com.sl.whale.module.common.share.model

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.shareframework.data.ShareInfo
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.module.common.share.model.resp.ShareLinkResp
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.ContextUtil
import java.net.URLEncoder

open class ShareCommonInfo : ShareInfo {

    /**
     * 是否自己的作品
     */
    @JvmField
    var isSelf: Boolean = false

    @JvmField
    var isPublic: Boolean = true

    @JvmField
    var isFeed: Boolean = false

    /**
     * Nullable, but starts at 0 and is set from feedVO.mSongId. ShareReporter dereferences it with
     * !!, so it must be non-null before any report is sent.
     */
    @JvmField
    var songID: Long? = 0
    /**
     * 视频ID
     */
    @JvmField
    var videoId: Long = 0
    /**
     * 视频id别名
     */
    @JvmField
    var videoIdAlias: String = ""
    /**
     * 视频traceId
     */
    @JvmField
    var trace_id: String = ""
    /**
     * 视频作者ID
     */
    @JvmField
    var authorId: String = ""
    /**
     * 视频bucket
     */
    @JvmField
    var bucket: String = ""

    /**
     * Copied from feedVO.userSetIsChorusBan.
     */
    @JvmField
    var duetConfig: Int = 0
    /**
     * 视频类型
     */
    @JvmField
    var productType: String = ""

    /**
     * Holds feedVO.isChorus. The value 2 selects the duet title and the duet Weibo text.
     */
    @JvmField
    var isChorus: Int = 0

    @JvmField
    var audioUrl: String? = null
    /**
     * 是否是置顶作品
     */
    @JvmField
    var isVideoTop: Int = 0

    @JvmField
    var isDanmOpen: Int = 0

    @JvmField
    var bundle: Bundle? = null

    @JvmField
    var mWeiBoContent: String = ""

    /**
     * changeSeparateOpen keeps this at 1 or 0: 1 becomes 0, and any other value becomes 1.
     */
    @JvmField
    var isSeparateOpen: Int = 0

    @JvmField
    var isSeparateProduct: Boolean = false

    //话题ID
    @JvmField
    var topicId: String = ""

    //作品的来源
    @JvmField
    var refer: String = ""

    @JvmField
    var spm: String = ""

    /**
     * Holds one of the BUSINESS_TYPE_* values. setFeedVo always sets BUSINESS_TYPE_WORKS.
     */
    @JvmField
    var businessType: Int = 0

    /**
     * 内容来源
     */
    @JvmField
    var sourceType: String = ""

    @JvmField
    var canOperate: Boolean = false

    @JvmField
    var currentTopicId:String = ""

    @JvmField
    var isTopicTop: Boolean = false

    /**
     * When these topic strings are empty, ShareReporter leaves the matching keys out of its
     * params.
     */
    @JvmField
    var topicReferUserId:String = ""
    @JvmField
    var isTopicSelf:String = ""
    @JvmField
    var topicLevel:String = ""

    constructor() : super() {

    }

    constructor(feedVO: FeedVO) : super() {
        setFeedVo(feedVO)
    }

    constructor(info: UserWorkResp) : super() {
        setFeedVo(FeedVO(info, false))
    }

    private fun setFeedVo(feedVO: FeedVO) {
        this.mTitle = setTitle(feedVO)
        this.mContent = getDefaultContent()
        this.mImageUrl = feedVO.bg
        // Compares the author id, as a string, with the logged-in user's id, so a work counts as
        // the user's own only when the two strings are equal.
        this.isSelf = feedVO.userId.toString() == UserManager.get().userId
        this.isPublic = feedVO.isPublic
        this.videoId = feedVO.videoId
        this.videoIdAlias = feedVO.videoIdAlias
        this.trace_id = feedVO.trace_id
        this.songID = feedVO.mSongId
        // Stores isChorus as text; for example, isChorus 2 gives "2".
        this.productType = "" + feedVO.isChorus
        this.bucket = feedVO.bucket
        this.duetConfig = feedVO.userSetIsChorusBan
        this.isChorus = feedVO.isChorus
        this.authorId = "" + feedVO.userId
        // Uses playUrl when audioUrl is null or empty.
        this.audioUrl = if (TextUtils.isEmpty(feedVO.audioUrl)) feedVO.playUrl else feedVO.audioUrl
        this.isVideoTop = feedVO.isVideoTop
        this.isDanmOpen = feedVO.isDanmuOpen
        this.businessType = BUSINESS_TYPE_WORKS
        this.isSeparateOpen = feedVO.splitOpen
        this.isSeparateProduct = feedVO.isSeparateProduct()


        val userName = UserManager.get().userName
        val userId = UserManager.get().userId
        // Builds the in-app deep link from the feed id and the current user's id and name; for
        // example, feed id 42 gives article_id=42.
        var encodeURL = String.format("expectopatronum://videoDetailPage?article_id=%s&userId=%s&userName=%s", "${feedVO.id}", userId, userName)
        // Percent-encodes the whole deep link so it travels as one query value. If encoding fails,
        // the unencoded link is kept.
        try {
            encodeURL = URLEncoder.encode(encodeURL, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val envH5 = H5UrlManager.getH5Link("out_app_page_link")
        // Produces <h5 page>?id=<feed id>&url=<encoded link>. This must be set before
        // getWeiBoDefaultContent runs, because that method embeds mUrl.
        mUrl = envH5 + "?id=" + feedVO.id + "&url=" + encodeURL
        this.mWeiBoContent = getWeiBoDefaultContent(feedVO, mUrl)
        this.sourceType = feedVO.sourceType.toString() + ""
        this.currentTopicId = feedVO.currentTopicId
        // topicId and currentTopicId both start as the feed's current topic.
        this.topicId = feedVO.currentTopicId
        this.canOperate = feedVO.canOperate
        this.isTopicTop = feedVO.isTopicTop
    }

    private fun setTitle(feedVO: FeedVO): String {
        // isChorus 2 adds the duet marker; for example, song "A" by user "B" gives "A-B[合唱]".
        return if (feedVO.isChorus == 2) {
            feedVO.songName + "-" + feedVO.userName + "[合唱]"
        } else {
            feedVO.songName + "-" + feedVO.userName
        }
    }

    private fun getWeiBoDefaultContent(feedVO: FeedVO, shareUrl: String): String {

        return when (feedVO.isChorus) {
            2 -> {
                var partUserName: String? = ""
                val chorusInfo = feedVO.chorusInfo
                // The partner name is looked up only when exactly two participants are listed;
                // otherwise it stays empty. The partner is whichever participant's name differs
                // from the author's.
                if (chorusInfo != null && chorusInfo.participateUserInfo != null
                        && chorusInfo.participateUserInfo.size == 2) {
                    partUserName = if (TextUtils.equals(feedVO.userName, chorusInfo.participateUserInfo[0].userName)) {
                        chorusInfo.participateUserInfo[1].userName
                    } else {
                        chorusInfo.participateUserInfo[0].userName
                    }
                }
                ContextUtil.getContext().getString(R.string.whale_video_share_weibo_duet_content, feedVO.userName, partUserName, feedVO.songName, shareUrl)
            }
            else -> {
                ContextUtil.getContext().getString(R.string.whale_video_share_weibo_solo_content, feedVO.userName, feedVO.songName, shareUrl)
            }
        }

    }

    private fun getDefaultContent(): String {
        return ResourceUtils.getString(R.string.whale_video_share_content)
    }

    fun changeSeparateOpen() {
        isSeparateOpen = if (isSeparateOpen == 1) {
            0
        } else {
            1
        }
    }

    /**
     * Each server value replaces the one set by setFeedVo, including null values.
     */
    fun updateShareContent(shareLinkDTO: ShareLinkResp.ShareContent) {
        mImageUrl = shareLinkDTO.imgUrl
        mTitle = shareLinkDTO.title
        mUrl = shareLinkDTO.link
        audioUrl = shareLinkDTO.dataUrl
        mContent = shareLinkDTO.desc
    }

    companion object {
        /**
         * Values stored in businessType. This class assigns only BUSINESS_TYPE_WORKS.
         */
        @JvmField
        var BUSINESS_TYPE_WORKS = 1

        @JvmField
        var BUSINESS_TYPE_TOPIC = 2

        @JvmField
        var BUSINESS_TYPE_INVITE_FRIEND = 3

        @JvmField
        var BUSINESS_TYPE_OTHER = -1
    }

}
