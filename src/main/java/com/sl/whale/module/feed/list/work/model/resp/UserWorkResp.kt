/*
 * Holds one work as the client receives it in feed and profile lists, and is filled by Gson from
 * the server's JSON. It extends WhaleProduct and is Serializable, so a whole instance can be
 * passed between screens or stored. Most fields are bound to JSON keys through SerializedName, and
 * the Kotlin defaults stay in place when a key is missing. A few methods at the end turn raw
 * fields into yes/no answers for the UI. One of them also reads a shared preference flag, so its
 * result can change between calls.
 */
package com.sl.whale.module.feed.list.work.model.resp

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.module.feed.comment.model.ExtInfo
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.list.model.AttractBlankInfo
import com.sl.whale.module.feed.list.model.RecommendLabel
import com.sl.whale.module.feed.list.model.VideoFrame
import com.sl.whale.module.home.topic.repository.resp.TopicResp
import com.sl.whale.module.produce.record.data.ChorusInfo
import com.sl.whale.module.produce.record.data.DuetPart
import com.sl.whale.module.produce.record.data.NullChorusInfoAdapter
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.WhaleSharePreference
import java.io.Serializable

/**
 * 作品详情数据列表
 */

open class UserWorkResp : WhaleProduct(), Serializable {

    var topicTop = 0
    var videoFrames: ArrayList<VideoFrame>? = null


    @SerializedName("id")
    var id: Long = 0
    /**
     * Compared against the PublishWorkSourceType values in isJingBandWork.
     */
    var sourceType = 0

    @SerializedName("song_id")
    var song_id: Long = 0
    @SerializedName("song_deleted")
    var song_deleted = 0
    @SerializedName("part")
    var part = 0
    @SerializedName("song_title")
    var song_title: String = ""
    @SerializedName("bkg_id")
    var bkg_id: Long = 0
    @SerializedName("message")
    var message: String = ""
    @SerializedName("deleted")
    var deleted: Long = 0
    @SerializedName("is_wav_gen")
    var is_wav_gen = 0
    @SerializedName("pixel_w")
    var pixel_w = 0
    @SerializedName("pixel_h")
    var pixel_h = 0
    @SerializedName("duration")
    var duration: Long = 0
    @SerializedName("blocked")
    var blocked = 0
    /**
     * 新接口和弦
     */
    @SerializedName("is_chorus")
    var isChorus: Int = 0

    @SerializedName("voice_length_sec")
    var voice_length_sec = 0
    @SerializedName("cover")
    var cover: String = ""
 @SerializedName("cover_url")
    var cover_url: String = ""
    @SerializedName("first_frame")
    var first_frame: String = ""
    @SerializedName("video_url")
    var video_url: String = ""
    @SerializedName("src")
    var src: String? = null
    @SerializedName("user_id")
    var user_id: Long = 0
    @SerializedName("user_uniq_id")
    var userUniqId: String = ""
    @SerializedName("user_head_url")
    var user_head_url: String = ""
    @SerializedName("user_name")
    var user_name: String = ""
    @SerializedName("user_video_name")
    var user_video_name: String = ""
    @SerializedName("is_private")
    var isPrivate: Int = 0
    @SerializedName("recommend_labels")
    var recommendLabels: ArrayList<RecommendLabel>? = null
    @SerializedName("played_count")
    var playedCount: Long = 0
    @SerializedName("comment_count")
    var commentCount: Long = 0
    @SerializedName("shared_count")
    var sharedCount: Long = 0
    @SerializedName("thumbup_count")
    var thumbupCount: Long = 0
    @SerializedName("is_thumbup")
    var isThumbup: Boolean = false
    @SerializedName("is_concerned")
    var isConcerned: Boolean = false
    @SerializedName("need_lyric")
    var need_lyric: Int = 0
    @SerializedName("lyric_startline")
    var lyric_startline: Float = 0f
    @SerializedName("lyric_trc")
    var lyricTrc: String = ""
    @SerializedName("lyric_starttime")
    var lyric_starttime: Int = 0
    @SerializedName("f0_shift_original")
    var f0_shift_original: Int = 0
    @SerializedName("released_time")
    var released_time: String = ""
 @SerializedName("audio_only")
    var audio_only: Int = 0
    @SerializedName("human_audit")
    var human_audit: Long = 0
    @SerializedName("audio_url")
    var audio_url: String = ""

    /**
     * Starts as an empty list, so code can iterate over it when the key is absent.
     */
    @SerializedName("duet_part")
    var duet_part: ArrayList<DuetPart> = ArrayList<DuetPart>()

    @SerializedName("trace_id")
    var trace_id: String = ""
    @SerializedName("bucket")
    var bucket: String = ""
    @SerializedName("video_id_base64")
    var videoIdAlias: String = ""
    @SerializedName("at_user_extra")
    var at_user_extra: List<TextExtra> = ArrayList()
    @SerializedName("recommend_reason")
    var recommend_reason: String = ""
    @SerializedName("action_from")
    var actionFrom: String? = ""
    /**
     * 评论等级emojiList
     */
    @SerializedName("ext_info")
    var extInfo: List<ExtInfo> = ArrayList()
    /**
     * Kept separately from isVideoTop; the two fields come from different keys.
     */
    @SerializedName("top_weight")
    var top_weight: Long = 0
    @SerializedName("is_top")
    var isVideoTop: Int = 0
    /**
     * Has no SerializedName, so Gson matches it only through the field name.
     */
    var groupSenderId: Long = 0
    /**
     * 有些场景会记录是否选中状态
     */
    var isSelected: Boolean = false

    var showMask: Boolean = false

    @SerializedName("topics")
    var topics: ArrayList<TopicResp>? = null

    @SerializedName("topic")
    var topic : TopicResp? = null

    /**
     * 播放次数
     */
    @SerializedName("playCount")
    var playCount = 0
    /**
     * Read from its own key, separate from the count in playCount.
     */
    @SerializedName("playCountAvailable")
    var playCountAvailable = 0


    @SerializedName("userInfo")
    var userInfo: User? = null

    var attractBlankInfo : AttractBlankInfo? = null  // 吸屏信息
    /**
     * An Int field kept next to attractBlankInfo; nothing in this class reads or writes it.
     */
    var attractScoreInt:Int=0

    /**
     *  在recommend_labels中type=0，说明是精选作品。
     * 当作品处于仅自己可见为false。
     */
    fun isOfficialRecommend(): Boolean {
        // A private work is never reported as recommended, whatever its labels say.
        if (isPrivate == 1) {
            return false
        }

        // A null list gives null, and the comparison with true turns that into false. An empty
        // list gives false. Example: a public work with labels of type "2" and "0" returns true.
        return recommendLabels?.any {
            // The type is compared as the string "0", not as a number, and null elements are
            // allowed.
            it?.type == "0"
        } == true
    }

    /**
     * 评论等级emoji
     */
    val extInfo_2: ExtInfo?
        get() {
            // Only the first entry is ever used, and an empty list gives null rather than an
            // exception.
            if (extInfo.isEmpty()) return null
            // This local name hides the extInfo property for the rest of the getter.
            val extInfo = extInfo[0]
            return extInfo
        }


    @SerializedName("user_set_is_chorus_ban")
    var userSetIsChorusBan: Int = 0 // 用户是否主动设置不可和弦

     @SerializedName("audioM4aUrl")
     var audio_m4a_url: String? = ""
     @SerializedName("splitCount")
     var splitCount: Int = 0 // 分割视频数量
     /**
      * NullChorusInfoAdapter replaces Gson's default parsing for this field only.
      */
     @JsonAdapter(NullChorusInfoAdapter::class)
     @SerializedName("chorus_info")
     var chorusInfo: ChorusInfo? = null //和弦作者信息
     /**
      * Defaults to 1 when the key is missing.
      */
     @SerializedName("splitOpen")
     var splitOpen: Int = 1 //默认1 可拆分
     @SerializedName("splitOriginVideoId")
     var splitOriginVideoId: Int? = 0
     /**
      * Its presence alone decides isSeparateProduct.
      */
     @SerializedName("splitOriginProductVO")
     var splitOriginProductVO: NewUserWorkResp? = null


     var groupId = ""


     @SerializedName("bandArrangeUrl")
     var bandArrangeUrl = ""  //鲸伴奏编曲json地址
     @SerializedName("bandLyricUrl")
     var bandLyricUrl = ""  //鲸伴奏歌词json地址
     @SerializedName("songIsWhaleBandAvailable")
     var songIsWhaleBandAvailable = 0
     @SerializedName("firstVideoFlag")
     var firstVideoFlag = 0
     @SerializedName("same_style_song_begin_time")
     var same_style_song_begin_time: Long = 0L  //同款跳转音乐的歌曲片段起始
     @SerializedName("same_style_song_end_time")
     var same_style_song_end_time: Long = 0L	//同款跳转音乐的歌曲片段结束
     @SerializedName("same_style_song_choose_type")
     var same_style_song_choose_type: Int = 0  //同款跳转音乐时歌曲片段类型

     @SerializedName("is_duet_available")
     var duetAvailable = 0//是否允许合唱
     @SerializedName("duet_acc_align_offset")
     var duetAccAlignOffset = 0//和弦新作品偏移时间
     @SerializedName("origin_duet_video_id")
     var originDuetVideoId: Long = 0//和弦原作品ID

     @SerializedName("begin_time")
     var beginTime = 0 //开始展示的时间
     @SerializedName("end_time")
     var endTime = 0 //结束时间
     /**
      * Defaults to 1 and comes from a different key than duetAvailable, which defaults to 0.
      */
     @SerializedName("isDueAvailable")
     var isDueAvailable: Int = 1
     @SerializedName("danmu_open")
     var isDanmuOpen: Int = 0 //是否开启弹幕

    var isTopicHost = false

    /**
     * Looks only at splitOriginProductVO; splitCount and splitOriginVideoId play no part.
     */
    fun isSeparateProduct(): Boolean {
        return splitOriginProductVO != null
    }


    /**
     * 鲸伴奏开关打开且作品来源为鲸伴奏类型时为true。
     */
    fun isJingBandWork(): Boolean {
        // The flag is read from preferences on every call, and false is used when the key is
        // unset. When the flag is off, the && short-circuits and sourceType is not checked. When
        // it is on, any one of the three board source types is enough.
        return WhaleSharePreference.getInstance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && (PublishWorkSourceType.JingBand.type == sourceType
                || PublishWorkSourceType.JingBandDoubleBoard.type == sourceType
                || PublishWorkSourceType.JingBandV6Board.type == sourceType)
    }

}
