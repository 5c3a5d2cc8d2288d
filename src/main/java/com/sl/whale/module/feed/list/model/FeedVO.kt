/*
 * Turns one UserWorkResp from the server into the view model of a feed item, and adds the rules
 * that decide how the item can be played and used. The secondary constructor copies the response
 * field by field and works out the play URL, the start offset, the deleted state and the duet
 * flags through private helpers. The order of steps matters: extInfo is set before initPlayUrl
 * reads it through getExtInfo(). The wrapped response is kept in userWorkResp, and the isFav and
 * isFollow setters write back into it so both objects stay in step. The getters of desc and
 * needLyric compute their values each time they are read, from the split and sourceType fields.
 */
package com.sl.whale.module.feed.list.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.module.feed.comment.model.ExtInfo
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.WhaleProduct
import com.sl.whale.module.home.topic.repository.resp.TopicResp
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker as JingBandSourceTypeUtil
import com.sl.whale.module.produce.record.data.ChorusInfo
import com.sl.whale.module.produce.record.data.DuetPart
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

/**
 * The annotation pairs this model with NewFeedViewHolder; the no-argument primary constructor
 * leaves every field at its default, and userWorkResp stays null.
 */
@LegoBean(vhClass = NewFeedViewHolder::class)
open class FeedVO() : WhaleProduct(), Serializable {
    var avatar = ""
    /**
     * Checked on every read, so once splitOriginProductVO is set, an empty desc reads back as the
     * fixed text, even if desc was copied earlier in the constructor.
     */
    var desc = ""
        get() = if (isSeparateProduct() && TextUtils.isEmpty(field)) "发布了霸屏弹幕作品" else field
    var favCount = ""
    var commentCount = ""
    var playedCount = ""
    var userName = ""
    var bg = ""                 //视频缩略图
    var coverUrl = ""
    var id = ""
    var playUrl = ""            //播放url
    var userUniqId = ""
    var userHeadUrl = ""
    var lyricString = ""
    /**
     * A false value can still read as true: for board source types that BoardTypeChecker accepts,
     * the getter falls back to the jingBandNeedLyric flag of the first ext info, or false when
     * there is none.
     */
    var needLyric = true
        get() = if (!field && JingBandSourceTypeUtil.isJingBandBoardType(sourceType)) getExtInfo()?.jingBandNeedLyric ?: false else field
    //是否已点赞
    var isFav: Boolean = false
        set(value) {
            // Writes through to the wrapped response when there is one, so the liked state of both
            // objects matches; with no response only this field changes.
            userWorkResp?.isThumbup = value
            field = value
        }
    var isFollow: Boolean = false
        set(value) {
            userWorkResp?.isConcerned = value
            field = value
        }
    var isPressedInEmpty: Boolean = false

    var attractBlankInfoList: AttractBlankInfo? = null
    var attractScoreInt: Int = 0

    var sharedCount = ""
    /**
     * Assigned only by the secondary constructor, so code that reads it must handle null for
     * objects built another way.
     */
    var userWorkResp: UserWorkResp? = null
        private set
    var canOperate = false
    var isPublic = true //是否公开显示
    var trace_id = ""
    var bucket = ""

    //音频url
    var audioUrl = ""

    // 合唱分割信息
    var duetPart: ArrayList<DuetPart> = arrayListOf()

    //原唱地址
    @get:JvmName("originDuetAudioUrlValue")
    var originDuetAudioUrl = ""

    // 视频ID别名
    var videoIdAlias = ""

    var actionFrom:String? = ""

    //当前Feed来源话题
    var fromTopicId:String? = ""
    var fromTopicName:String? = ""

    var audio_m4a_url: String? = ""

    //拆分展示标签
    @SerializedName("splitOpen")
    var splitOpen: Int = 1
    //拆分作品的原作品视频ID
    @SerializedName("splitOriginVideoId")
    var splitOriginVideoId: Int? = 0
    //热门话题页的默认选中标签
    var currentTopicId: String = ""

    //乐队伴奏url
    var bandArrangeUrl: String = ""
    //乐队词谱url
    var bandLyricUrl: String = ""

    //是否可参与配唱
    var isDueAvailable: Int = 1

    //Feed来源
    var feedFrom = ""
    // 长按录评论时按下点是否在空白处（录音按钮写入，接收方读取）
    var pressedInEmpty = false

    var isTopicTop = false

    //是否置顶（个人主页），1 置顶
    var videoTop = 0

    var groupId = ""

    /**
     * The JVM getter is renamed so it does not clash with the getExtInfo() function below, which
     * returns only the first element.
     */
    @get:JvmName("extInfoValue")
    var extInfo: List<ExtInfo>? = null

    constructor(userWorkResp: UserWorkResp, isNeedIgnorePrelude: Boolean) : this() {
        // Kept first so the isFav and isFollow setters below write into this response.
        this.userWorkResp = userWorkResp
        // Must come before initPlayUrl on the play URL line, because that helper reads extInfo
        // through getExtInfo().
        this.extInfo = userWorkResp.extInfo
        //初始化视频信息
        mSongId = userWorkResp.song_id
        id = userWorkResp.id.toString()
        avatar = userWorkResp.user_head_url
        bg = userWorkResp.first_frame
        coverUrl = userWorkResp.cover_url
        commentCount = userWorkResp.commentCount.toString()
        playedCount = userWorkResp.playedCount.toString()
        favCount = userWorkResp.thumbupCount.toString()
        isFav = userWorkResp.isThumbup
        isFollow = userWorkResp.isConcerned
        bkgID = userWorkResp.bkg_id
        mSingMode = userWorkResp.same_style_song_choose_type
        mSameStyleStartTimeMills = userWorkResp.same_style_song_begin_time
        mSameStyleEndTimeMills = userWorkResp.same_style_song_end_time
        playUrl = initPlayUrl(userWorkResp)
        duration = userWorkResp.duration
        userId = userWorkResp.user_id
        userUniqId = userWorkResp.userUniqId
        userHeadUrl = userWorkResp.user_head_url
        desc = userWorkResp.message
        beginTime = userWorkResp.beginTime
        endTime = userWorkResp.endTime
        val user_video_name = userWorkResp.user_video_name
        // A user-given video name takes priority, and an empty one falls back to the song title.
        songName = if (TextUtils.isEmpty(user_video_name)) userWorkResp.song_title else user_video_name
        userName = userWorkResp.user_name
        needLyric = userWorkResp.need_lyric == 1
        isMv = userWorkResp.audio_only
        // The audio_only flag is cleared when the response still has video frames, so frames win
        // over the flag.
        if (isMv == 1 && userWorkResp.videoFrames?.isEmpty() == false) {
            isMv = 0
        }
        videoFrames = userWorkResp.videoFrames
        if (isNeedIgnorePrelude) {
            if (needLyric) {
                // A set beginTime starts play at 0; otherwise play starts at the lyric start,
                // moved back by 3000 so the lead-in is kept, e.g. 8000 becomes 5000, while 2500
                // stays as it is.
                startPosition = if (userWorkResp.beginTime > 0) 0 else userWorkResp.lyric_starttime
                if (startPosition > 3 * 1000) {
                    startPosition -= 3 * 1000
                }
            }
            // If less than 10000 would remain before endTime, the skip is dropped, e.g. endTime
            // 14000 with a start of 5000 leaves 9000 and resets the start to 0; this check runs
            // even when needLyric is false.
            if (userWorkResp.endTime - startPosition < 10 * 1000) {
                startPosition = 0
            }
        } else {
            startPosition = 0
            // The comment panel is shown only when the prelude is not skipped.
            mShowCommentPannel = true
        }
        lyricString = userWorkResp.lyricTrc
        lyricStartline = userWorkResp.lyric_startline.toInt()
        ImageLoader.preload(userWorkResp.first_frame)
        topics = userWorkResp.topics
        isPublic = userWorkResp.isPrivate == 0
        videoId = userWorkResp.id
        sharedCount = userWorkResp.sharedCount.toString()
        bucket = userWorkResp.bucket
        trace_id = userWorkResp.trace_id
        videoWidth = userWorkResp.pixel_w
        videoHeight = userWorkResp.pixel_h
        // Also true for a private work that belongs to another user, not only for deleted or
        // blocked works.
        videoDeleted = checkVideoDeleted(userWorkResp)
        songDeleted = userWorkResp.song_deleted != 0
        userSetIsChorusBan = userWorkResp.userSetIsChorusBan
        duetPitchLevel = userWorkResp.f0_shift_original
        audioUrl = userWorkResp.audio_url
        voiceLengthSec = userWorkResp.voice_length_sec
        duetPart = userWorkResp.duet_part
        chorusInfo = userWorkResp.chorusInfo
        isChorus = userWorkResp.isChorus
        duetAccAlignOffset = userWorkResp.duetAccAlignOffset
        originDuetVideoId = userWorkResp.originDuetVideoId
        // For chorus duets this uses the flag of the original work, not the flag of this response.
        duetAvailable = checkDuetAvailable(userWorkResp)
        originDuetAudioUrl = getOriginDuetAudioUrl(userWorkResp)
        videoIdAlias = userWorkResp.videoIdAlias
        atUserExtra = userWorkResp.at_user_extra
        isVideoTop = userWorkResp.isVideoTop
        isDanmuOpen = userWorkResp.isDanmuOpen
        actionFrom = userWorkResp.actionFrom
        audio_m4a_url = userWorkResp.audio_m4a_url
        identityRole = userWorkResp.userInfo?.identityRole ?: 0
        splitOpen = userWorkResp.splitOpen
        splitOriginVideoId = userWorkResp.splitOriginVideoId
        splitCount = userWorkResp.splitCount
        splitOriginProductVO = userWorkResp.splitOriginProductVO
        sourceType = userWorkResp.sourceType
        canSendChatMessage = userWorkResp.canSendChatMessage
        bandArrangeUrl = userWorkResp.bandArrangeUrl
        bandLyricUrl = userWorkResp.bandLyricUrl
        isDueAvailable = userWorkResp.isDueAvailable
        songIsWhaleBandAvailable = userWorkResp.songIsWhaleBandAvailable
        groupId = userWorkResp.groupId
        groupSenderId = userWorkResp.groupSenderId
    }

    //当前作品是否可高歌
    fun canSolo(): Boolean {
        // Needs a real song id and a song that is not deleted.
        return mSongId > 0 && !songDeleted
    }

    //当前作品是否可配唱
    fun canDuet(): Boolean {
        // Stricter than canSolo: it also needs the duet flag to be 1, a public work, and a work
        // that is not a split child.
        return mSongId > 0 && !songDeleted && duetAvailable == 1 && isPublic && !isSeparateProduct()
    }

    fun getExtInfo(): ExtInfo? {
        // Null and empty lists both give null; otherwise only the first element is used.
        if (extInfo?.isNotEmpty() == true) {
            return extInfo?.get(0)
        }
        return null
    }


    /**
     * 是否为鲸乐队作品（需开关开启）
     * */
    fun isJingBandWork(): Boolean {
        // The preference switch defaults to false, so without it no source type counts as a band
        // work.
        return WhaleSharePreference.getInstance().getBooleanForWhale("KEY_JING_BAND_OPEN", false) &&
                (PublishWorkSourceType.JingBand.type == sourceType ||
                        PublishWorkSourceType.JingBandDoubleBoard.type == sourceType ||
                        PublishWorkSourceType.JingBandV6Board.type == sourceType)
    }

    /**
     * 是否有组队信息
     * */
    fun hasWhaleGroupData(): Boolean {
        // Both parts are needed: a non-empty groupId and a positive sender id.
        return !TextUtils.isEmpty(groupId) && groupSenderId > 0
    }

    /**
     * 当前作品是否是拆分子作品
     * */
    fun isSeparateProduct(): Boolean {
        // Depends only on whether the parent payload is present; splitCount is not looked at.
        return splitOriginProductVO != null
    }

    /**
     * 父作品的拆分数量描述
     * */
    fun separateDesc(): String {
        // Gives an empty string for zero or negative counts, so the caller can hide the label.
        return if (splitCount > 0) "${splitCount}个霸屏弹幕作品" else ""
    }

    private fun checkVideoDeleted(resp: UserWorkResp): Boolean {
        // A non-zero deleted or blocked flag wins straight away; otherwise only privacy decides.
        return if (resp.deleted != 0L || resp.blocked != 0) {
            // The owner is found by comparing the numeric user_id, as a string, with the id of the
            // current user.
            true
        } else resp.isPrivate != 0 && resp.user_id.toString() != UserManager.getInstance().getCurrentUserId()
    }

    private fun initPlayUrl(userWorkResp: UserWorkResp): String {
        val extInfo = getExtInfo()
        // The m4a audio is played only when the first ext info has mediaType 3 or 4, the m4a URL
        // is not empty, and there are video frames; any other case plays video_url.
        return if (extInfo != null && (extInfo.mediaType == 4 || extInfo.mediaType == 3) &&
            !TextUtils.isEmpty(userWorkResp.audio_m4a_url) &&
            userWorkResp.videoFrames?.isEmpty() == false
        ) {
            // The non-null assertion holds because the isEmpty check above already ruled out null.
            userWorkResp.audio_m4a_url!!
        } else userWorkResp.video_url
    }

    private fun checkDuetAvailable(resp: UserWorkResp): Int {
        if (resp.isChorus == 2) {//是合唱配唱视频
            // A chorus duet with no positive original id cannot be duetted.
            if (resp.originDuetVideoId <= 0) {
                return 0
            }
            val chorusInfo = resp.chorusInfo
            if (chorusInfo != null) {
                // Finds the participant whose videoId matches the original work; with no match, or
                // no chorus info, control falls through to the response's own flag.
                for (v in chorusInfo.participateUserInfo) {
                    if (v.videoId == resp.originDuetVideoId) {
                        //取原唱作品的配唱可用标识
                        return v.isDuetAvailable
                    }
                }
            }
        }
        // Reached for non-chorus-duet works and for chorus duets whose original was not found.
        return resp.duetAvailable
    }

    private fun getOriginDuetAudioUrl(resp: UserWorkResp): String {
        if (resp.isChorus == 2) {//是合唱配唱视频
            // With no original id there is no original audio, so the empty string is returned.
            if (resp.originDuetVideoId <= 0) {
                return ""
            }

            val chorusInfo = resp.chorusInfo
            if (chorusInfo != null) {
                for (v in chorusInfo.participateUserInfo) {
                    if (v.videoId == resp.originDuetVideoId) {
                        //使用原唱作品的音频
                        return v.audioUrl ?: ""
                    }
                }
            }
        }
        // Every other case, including works that are not chorus duets, has no original audio.
        return ""
    }

    /**********into sing video info  */
    var mSongId: Long = 0
    var bkgID: Long = 0
    var mSingMode: Int = 0
    var mSameStyleStartTimeMills: Long = 0
    var mSameStyleEndTimeMills: Long = 0
    /*camera video info*/
    var duration: Long = 0
    var userId: Long = 0
    var beginTime: Int = 0
    var endTime: Int = 0
    var songName: String = ""

    var isMv: Int = 0
    var videoFrames: ArrayList<VideoFrame>? = null

    /**
     * Set only by the constructor's prelude logic; it is 0 whenever isNeedIgnorePrelude is false.
     */
    var startPosition: Int = 0 //跳过前奏时间
    var lyricStartline: Int = 0 //歌词开始行
    var topics: ArrayList<TopicResp>? = null


    /*video detail video info*/
    var videoId: Long = 0
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var videoDeleted: Boolean = false
    var songDeleted: Boolean = false
    var userSetIsChorusBan: Int = 0
    var duetPitchLevel: Int = 0

    var voiceLengthSec: Int = 0
    var chorusInfo: ChorusInfo? = null
    var isChorus: Int = 0
    var duetAccAlignOffset: Int = 0
    var originDuetVideoId: Long = 0
    var duetAvailable = 0
    var atUserExtra: List<TextExtra>? = null
    var isVideoTop = 0
    var isDanmuOpen = 0

    var identityRole: Int = 0

    /**
     * The SerializedName keys fix the Gson field names for these split fields.
     */
    @SerializedName("splitCount")
    var splitCount = 0

    @SerializedName("splitOriginProductVO")
    var splitOriginProductVO: NewUserWorkResp? = null

    var sourceType = 0

    // 是否为乐队作品
    @SerializedName("songIsWhaleBandAvailable")
    var songIsWhaleBandAvailable: Int = 0

    var groupSenderId = 0L

    /**
     * True only for objects built with isNeedIgnorePrelude false.
     */
    var mShowCommentPannel = false
}
