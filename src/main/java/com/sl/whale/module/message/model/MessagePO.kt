/*
 * Gson-mapped, Serializable record of one server message. Most fields accept a camelCase key with
 * a snake_case alternate. A field keeps its declared default when its key is absent. Several
 * property names follow the snake_case key, while others, such as url and videoName, differ from
 * their key.
 */
package com.sl.whale.module.message.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.profile.model.User
import java.io.Serializable

class MessagePO : Serializable {

    @SerializedName("id")
    var id: Long = 0

    /**
     * 消息类型
     */
    @SerializedName(value = "msgType", alternate = ["msg_type"])
    var msg_type: Int = -1

    /**
     * 消息子类型
     */
    @SerializedName(value = "msgSubType", alternate = ["msg_subtype"])
    var msg_subtype: Int = -1

    /**
     * Message code; stays -1 when the payload carries none.
     */
    @SerializedName(value = "msgCode", alternate = ["msg_code"])
    var msg_code: Int = -1

    /**
     * Defaults to 1, not 0, when the key is missing.
     */
    @SerializedName(value = "srcId", alternate = ["src_id"])
    var src_id: Int = 1

    /**
     * A missing read status defaults to 1.
     */
    @SerializedName(value = "readStatus", alternate = ["read_status"])
    var read_status: Int = 1      //已读标记

    @SerializedName("name")
    var name: String = ""

    /**
     * Filled from articleName or article_name; stays null when neither key is present.
     */
    @SerializedName(value = "articleName", alternate = ["article_name"])
    var videoName: String? = null

    @SerializedName(value = "articleId", alternate = ["article_id"])
    var article_id: String = ""

    @SerializedName(value = "commentId", alternate = ["comment_id"])
    var comment_id: String = ""

    @SerializedName(value = "repComId", alternate = ["rep_com_id"])
    var rep_com_id: String = ""

    @SerializedName("content")
    var content: String? = ""

    @SerializedName("tips")
    var tips: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName(value = "createTime", alternate = ["create_time"])
    var createTime: String = ""

    /**
     * Filled from jumpPageUrl or jump_page_url.
     */
    @SerializedName(value = "jumpPageUrl", alternate = ["jump_page_url"])
    var url: String = ""

    @SerializedName(value = "headUrl", alternate = ["head_url"])
    var head_url: String = ""

    @SerializedName(value = "coverUrl", alternate = ["cover_url"])
    var cover_url: String = ""

    @SerializedName(value = "videoInfo", alternate = ["video_info"])
    var videoInfo: NewUserWorkResp? = null

    /**
     * Same type as BaseMessageVO.extInfo.
     */
    @SerializedName(value = "extInfo", alternate = ["ext_info"])
    var extInfo: MessageExtInfoPO? = null

    /**
     * 详细状态
     */
    @SerializedName("detail")
    var detail = 1

    /**
     * Keyed userId or all-lowercase userid; -1 when absent.
     */
    @SerializedName(value = "userId", alternate = ["userid"])
    var userid = -1

    @SerializedName("userInfo")
    var userInfo: User? = null

    /**
     * Nullable Int, left null when absent; BaseMessageVO keeps infoType as a string-backed enum
     * instead.
     */
    @SerializedName(value = "infoType", alternate = ["info_type"])
    var infoType: Int? = null

    /**
     * 弹幕人数与视频数
     */
    @SerializedName(value = "topicExt", alternate = ["topic_ext"])
    var topicInfo: MessageTopicPO? = null

    /**
     * Starts as an empty list, so an absent key yields an empty list rather than null.
     */
    @SerializedName(value = "textExtra", alternate = ["text_extra"])
    var textExtra: List<TextExtra> = arrayListOf()

    @SerializedName(value = "atUserExtra", alternate = ["at_user_extra"])
    var at_user_extra: List<TextExtra> = arrayListOf()

    /**
     * Declared val, so code cannot reassign it once deserialization has filled it.
     */
    @SerializedName(value = "isTop", alternate = ["is_top"])
    val isTop: Int? = 0

    /**
     * Kept as a String, defaulting to "0" when absent.
     */
    @SerializedName("parentCommentType")
    var parentCommentType: String? = "0"
}
