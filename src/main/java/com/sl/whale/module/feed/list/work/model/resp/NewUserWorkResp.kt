/*
 * Holds one work record as Gson fills it from a server response, and turns it into a UserWorkResp.
 * Each annotated property takes the JSON key named in its annotation; the two unannotated
 * properties take keys matching their own names. A property whose key is absent keeps its
 * initializer. isOfficialRecommend reads only isPrivate and recommendLabels. toOldUserWorkResp
 * copies the properties one by one onto a new UserWorkResp, adds the caller's trace id, and
 * converts chorusInfo through its own toOldData call.
 */
package com.sl.whale.module.feed.list.work.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.comment.model.ExtInfo
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.list.model.RecommendLabel
import com.sl.whale.module.feed.list.model.VideoFrame
import com.sl.whale.module.home.topic.repository.resp.TopicResp
import com.sl.whale.module.produce.record.data.DuetPart
import com.sl.whale.module.produce.record.data.NewChorusInfo
import com.sl.whale.module.profile.model.User
import java.io.Serializable

/**
 * 作品详情
 */
open class NewUserWorkResp : WhaleProduct(), Serializable {
    /**
     * Gson matches JSON keys only through these annotations, so a Kotlin name such as song_id can
     * be renamed freely, but the annotation string must keep matching the server key.
     */
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("songId")
    var song_id: Long = 0
    /**
     * 作品所在场景
     */
    var sourceType: Int = 0
    @SerializedName("songTitle")
    var song_title: String = ""

    /**
     * 歌词的开始时间
     */
    @SerializedName("beginTime")
    var beginTime: Int = 0

    /**
     * 歌词的结束时间
     */
    @SerializedName("endTime")
    var endTime: Int = 0

    /**
     * 弹幕开关
     */
    @SerializedName("danmuOpen")
    var isDanmuOpen = 0


    /**
     * Nullable with a default of 0, so a missing key gives 0 while an explicit JSON null gives
     * null; readers need to handle both.
     */
    @SerializedName("splitOriginVideoId")
    var splitOriginVideoId: Int? = 0

    /**
     * 是否允许split 0 false 1 true
     */
    @SerializedName("splitOpen")
    var splitOpen: Int = 1

    /**
     * 剪辑数量
     */
    @SerializedName("splitCount")
    var splitCount: Int = 0

    /**
     * The same type nests here, so Gson builds a second full NewUserWorkResp from this key's
     * object, and that one can nest again.
     */
    @SerializedName("splitOriginProductVO")
    var splitOriginProductVO: NewUserWorkResp? = null

    @SerializedName("topWeight")
    var top_weight: Long = 0
    @SerializedName("part")
    var part: Int = 0
    @SerializedName("message")
    var message: String = ""
    @SerializedName("src")
    var src: String? = null
    @SerializedName("videoUrl")
    var video_url: String = ""
    @SerializedName("cover")
    var cover: String = ""
    @SerializedName("coverUrl")
    var cover_url: String = ""
    @SerializedName("firstFrame")
    var first_frame: String = ""
    @SerializedName("userHeadUrl")
    var user_head_url: String = ""
    @SerializedName("userId")
    var user_id: Long = 0
    @SerializedName("userUniqId")
    var userUniqId: String = ""
    @SerializedName("userInfo")
    var userInfo: User? = null
    @SerializedName("userName")
    var user_name: String = ""
    @SerializedName("duration")
    var duration: Long = 0
    @SerializedName("bkgId")
    var bkg_id: Long = 0
    @SerializedName("sameStyleSongChooseType")
    var same_style_song_choose_type: Int = 0
    @SerializedName("sameStyleSongBeginTime")
    var same_style_song_begin_time: Long = 0
    @SerializedName("sameStyleSongEndTime")
    var same_style_song_end_time: Long = 0
    @SerializedName("pixelW")
    var pixel_w: Int = 0
    @SerializedName("pixelH")
    var pixel_h: Int = 0
    @SerializedName("userVideoName")
    var user_video_name: String = ""
    @SerializedName("blocked")
    var blocked: Int = 0
    @SerializedName("isWavGen")
    var is_wav_gen: Int = 0
    @SerializedName("lyricStarttime")
    var lyric_starttime: Int = 0
    /**
     * Declared with 0f, so its type is Float, unlike the Int lyric_starttime above it.
     */
    @SerializedName("lyricStartline")
    var lyric_startline = 0f
    /**
     * 原扒歌信息
     */
    @SerializedName("lyricTrc")
    var lyricTrc: String = ""
    @SerializedName("needLyric")
    var need_lyric: Int = 0
    /**
     * These two Booleans read the JSON keys beThumbup and beConcerned, not isThumbup and
     * isConcerned.
     */
    @SerializedName("beThumbup")
    var isThumbup = false
    @SerializedName("beConcerned")
    var isConcerned = false
    @SerializedName("thumbupCount")
    var thumbupCount: Long = 0
    @SerializedName("sharedCount")
    var sharedCount: Long = 0
    @SerializedName("commentCount")
    var commentCount: Long = 0
    @SerializedName("playedCount")
    var playedCount: Long = 0

    @SerializedName("playCountAvailable")
    var playCountAvailable: Int = 0
    @SerializedName("playCount")
    var playCount: Int = 0

    @SerializedName("isPrivate")
    var isPrivate: Int = 0
    @SerializedName("deleted")
    var deleted: Long = 0
    /**
     * Unlike its neighbours, this JSON key is itself snake case, so the annotation and the
     * property name are the same.
     */
    @SerializedName("released_time")
    var released_time: String = ""

    @SerializedName("audioOnly")
    var audio_only: Int = 0

    @SerializedName("songDeleted")
    var song_deleted: Int = 0
    @SerializedName("topic")
    var topic: TopicResp? = null
    /**
     * 话题信息集合
     */
    @SerializedName("topics")
    var topics: ArrayList<TopicResp>? = null

    /**
     * f0 算法
     */
    @SerializedName("f0ShiftOriginal")
    var f0_shift_original: Int = 0

    /**
     * 音频地址
     */
    @SerializedName("audioUrl")
    var audio_url: String = ""

    /**
     * 用户手动上传的m4a音频地址
     */
    @SerializedName("audioM4aUrl")
    var audio_m4a_url: String? = ""

    @SerializedName("voiceLengthSec")
    var voice_length_sec: Int = 0


    /**
     * Starts as an empty list rather than null, so reading it when the key is missing gives no
     * DuetPart entries.
     */
    @SerializedName("duetPart")
    var duet_part: ArrayList<DuetPart> = ArrayList()


    /**
     * 用户手动设置的独唱状态 0 禁止合唱 1 允许合唱
     */
    @SerializedName("isChorusBan")
    var userSetIsChorusBan: Int = 0

    /**
     * 是否支持合唱功能
     */
    @SerializedName("isDuetAvailable")
    var duetAvailable: Int = 0

    @SerializedName("humanAudit")
    var human_audit: Long = 0
    @SerializedName("bucket")
    var bucket: String = ""
    /**
     * Starts as a fresh NewChorusInfo, so toOldUserWorkResp can call toOldData on it without a
     * null check when the key is absent.
     */
    @SerializedName("chorusInfo")
    var chorusInfo: NewChorusInfo = NewChorusInfo()

    @SerializedName("isChorus")
    var isChorus: Int = 0

    @SerializedName("duetAccAlignOffset")
    var duetAccAlignOffset: Int = 0
    @SerializedName("originDuetVideoId")
    var originDuetVideoId: Long = 0
    /**
     * base64加密后的视频id
     */
    @SerializedName("videoIdBase64")
    var videoIdAlias: String = ""

    /**
     * Declared as a read-only List, so this object is not meant to add to it; the whole list is
     * replaced when Gson fills it or when a new one is assigned.
     */
    @SerializedName("atUserExtra")
    var at_user_extra: List<TextExtra> = ArrayList()

    @SerializedName("extInfo")
    var extInfo: List<ExtInfo> = ArrayList()
    @SerializedName("isTop")
    var isVideoTop: Int = 0


    @SerializedName("recommendLabels")
    var recommendLabels: ArrayList<RecommendLabel>? = null

    @SerializedName("recommendReason")
    var recommend_reason: String = ""

    /**
     * 点赞的行为来源
     */
    @SerializedName("actionFrom")
    var actionFrom: String? = ""

    /**
     * Has no annotation, so Gson looks for a JSON key spelled videoFrames, matching the property
     * name.
     */
    var videoFrames: ArrayList<VideoFrame>? = null

    /**
     * 拼接后的于产品和伴奏
     */
    @SerializedName("bandArrangeUrl")
    var bandArrangeUrl: String = ""

    /**
     * 拼接后的歌词地址
     */
    @SerializedName("bandLyricUrl")
    var bandLyricUrl: String = ""

    /**
     * 是否支持补录相关信息 0 不支持 1支持
     */
    @SerializedName("isDueAvailable")
    var isDueAvailable: Int = 1

    /**
     * 此歌曲是否支持AI乐队相关功能
     * 0 不支持，
     * 1 支持
     */
    @SerializedName("songIsWhaleBandAvailable")
    var songIsWhaleBandAvailable: Int = 0

    /**
     * 群关联视频标记
     */
    @SerializedName("firstVideoFlag")
    var firstVideoFlag: Int = 0

    @SerializedName("groupId")
    var groupId: String = ""

    @SerializedName("groupSenderId")
    var groupSenderId: Long = 0


    /**
     * 是否是官方推荐
     */
    fun isOfficialRecommend(): Boolean {
        // A private work is never reported as an official recommendation, whatever labels it
        // carries, and this check runs before the labels are read.
        if (isPrivate == 1) return false
        // A null label list falls through the elvis to false, and any() on an empty list is also
        // false. For example, with isPrivate 0 and labels typed "2" then "0", any() stops at the
        // second label and the method returns true.
        return this.recommendLabels?.any {
            // The type is compared as the string "0", so a label whose type is null or any other
            // text does not count. The safe call also lets a null entry in the list yield false
            // instead of throwing.
            it?.type == "0"
        } ?: false
    }



    /**
     * Open, so a subclass can replace the whole conversion. Every call builds a new UserWorkResp,
     * and the given traceId is the only value that does not come from this object.
     */
    open fun toOldUserWorkResp(traceId:String):UserWorkResp{
        val userWorkResp = UserWorkResp()
        // Inside apply, unqualified names resolve to the new UserWorkResp. Each right-hand side
        // therefore needs this@NewUserWorkResp; without it, the line would copy the target's own
        // default value back onto itself.
        userWorkResp.apply {
            // A property added to this class has to be copied here as well. Otherwise the
            // converted object keeps the UserWorkResp default for it.
            id = this@NewUserWorkResp.id
            song_id = this@NewUserWorkResp.song_id
            song_title = this@NewUserWorkResp.song_title
            top_weight = this@NewUserWorkResp.top_weight
            part = this@NewUserWorkResp.part
            message = this@NewUserWorkResp.message
            video_url = this@NewUserWorkResp.video_url
            cover = this@NewUserWorkResp.cover
            cover_url = this@NewUserWorkResp.cover_url
            first_frame = this@NewUserWorkResp.first_frame
            user_head_url = this@NewUserWorkResp.user_head_url
            user_id = this@NewUserWorkResp.user_id
            userUniqId = this@NewUserWorkResp.userUniqId
            duration = this@NewUserWorkResp.duration
            user_name = this@NewUserWorkResp.user_name
            bkg_id = this@NewUserWorkResp.bkg_id
            same_style_song_choose_type = this@NewUserWorkResp.same_style_song_choose_type
            same_style_song_begin_time = this@NewUserWorkResp.same_style_song_begin_time
            same_style_song_end_time = this@NewUserWorkResp.same_style_song_end_time
            pixel_w = this@NewUserWorkResp.pixel_w
            pixel_h = this@NewUserWorkResp.pixel_h
            user_video_name = this@NewUserWorkResp.user_video_name
            blocked = this@NewUserWorkResp.blocked
            is_wav_gen = this@NewUserWorkResp.is_wav_gen
            lyric_starttime = this@NewUserWorkResp.lyric_starttime
            lyric_startline = this@NewUserWorkResp.lyric_startline
            lyricTrc = this@NewUserWorkResp.lyricTrc
            need_lyric = this@NewUserWorkResp.need_lyric
            isThumbup = this@NewUserWorkResp.isThumbup
            isConcerned = this@NewUserWorkResp.isConcerned
            thumbupCount = this@NewUserWorkResp.thumbupCount
            sharedCount = this@NewUserWorkResp.sharedCount
            commentCount = this@NewUserWorkResp.commentCount
            playedCount = this@NewUserWorkResp.playedCount
            isPrivate = this@NewUserWorkResp.isPrivate
            beginTime = this@NewUserWorkResp.beginTime
            endTime = this@NewUserWorkResp.endTime
            deleted = this@NewUserWorkResp.deleted
            human_audit = this@NewUserWorkResp.human_audit
            released_time = this@NewUserWorkResp.released_time
            audio_only = this@NewUserWorkResp.audio_only
            song_deleted = this@NewUserWorkResp.song_deleted
            topic = this@NewUserWorkResp.topic
            topics = this@NewUserWorkResp.topics
            f0_shift_original = this@NewUserWorkResp.f0_shift_original
            audio_url = this@NewUserWorkResp.audio_url
            voice_length_sec = this@NewUserWorkResp.voice_length_sec
            // References are assigned, not copied, so this list and the other lists and nested
            // objects below are shared. Changing them through either object shows in both.
            duet_part = this@NewUserWorkResp.duet_part
            userSetIsChorusBan = this@NewUserWorkResp.userSetIsChorusBan
            duetAvailable = this@NewUserWorkResp.duetAvailable

            // trace_id is read from the caller's argument only, so two conversions of the same
            // work can carry different trace ids.
            trace_id = traceId

            bucket = this@NewUserWorkResp.bucket

            // chorusInfo is the one field that goes through a conversion call instead of being
            // assigned directly.
            chorusInfo = this@NewUserWorkResp.chorusInfo.toOldData()

            isChorus = this@NewUserWorkResp.isChorus

            duetAccAlignOffset = this@NewUserWorkResp.duetAccAlignOffset

            originDuetVideoId = this@NewUserWorkResp.originDuetVideoId

            videoIdAlias = this@NewUserWorkResp.videoIdAlias

            at_user_extra = this@NewUserWorkResp.at_user_extra

            isVideoTop = this@NewUserWorkResp.isVideoTop

            isDanmuOpen = this@NewUserWorkResp.isDanmuOpen

            recommendLabels = this@NewUserWorkResp.recommendLabels

            recommend_reason = this@NewUserWorkResp.recommend_reason

            actionFrom = this@NewUserWorkResp.actionFrom

            videoFrames = this@NewUserWorkResp.videoFrames
            src = this@NewUserWorkResp.src


            audio_m4a_url = this@NewUserWorkResp.audio_m4a_url

            extInfo = this@NewUserWorkResp.extInfo

            splitCount = this@NewUserWorkResp.splitCount
            splitOpen = this@NewUserWorkResp.splitOpen
            // The nested origin product is passed along as a NewUserWorkResp; it is not converted
            // with toOldUserWorkResp.
            splitOriginProductVO = this@NewUserWorkResp.splitOriginProductVO
            splitOriginVideoId = this@NewUserWorkResp.splitOriginVideoId

            sourceType = this@NewUserWorkResp.sourceType

            userInfo = this@NewUserWorkResp.userInfo

            bandArrangeUrl = this@NewUserWorkResp.bandArrangeUrl
            bandLyricUrl = this@NewUserWorkResp.bandLyricUrl

            isDueAvailable = this@NewUserWorkResp.isDueAvailable
            songIsWhaleBandAvailable = this@NewUserWorkResp.songIsWhaleBandAvailable

            firstVideoFlag = this@NewUserWorkResp.firstVideoFlag

            // canSendChatMessage is not declared in this class, so its value comes from the
            // WhaleProduct supertype or elsewhere in the hierarchy.
            canSendChatMessage = this@NewUserWorkResp.canSendChatMessage

            groupId = this@NewUserWorkResp.groupId
            groupSenderId = this@NewUserWorkResp.groupSenderId

            playCountAvailable = this@NewUserWorkResp.playCountAvailable

            playCount = this@NewUserWorkResp.playCount


        }

        // The apply block has already filled userWorkResp, so the return hands back that same
        // object, fully set.
        return userWorkResp
    }
}
