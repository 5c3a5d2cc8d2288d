/*
 * Models the reply when a user picks up a drift bottle: the bottle content, the sender's profile
 * and a pop-up message. Most fields accept several JSON key spellings through Gson's alternate
 * names. These include camelCase, snake_case and a VO-suffixed name, so one class reads more than
 * one payload shape. Strings start empty and the bottle type starts at -1 before any key is read.
 */
package com.sl.whale.module.feed.drift.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.data.api.MTopJson
import java.io.Serializable

@MTopJson("userPickBottleVO")
class DriftBottleResp : Serializable {

    /**
     * If a payload holds both data and msgDataVO, Gson keeps the value it reads last.
     */
    @SerializedName(value = "data", alternate = ["msgDataVO"])
    var data: DriftData? = null

    @SerializedName(value = "userInfo", alternate = ["msgUserInfoVO", "user_info"])
    var userInfo: UserInfo? = null

    @SerializedName(value = "popMsg", alternate = ["popMsgVO", "pop_msg"])
    var popMsg: PopMsg? = null

    class DriftData : Serializable{
        /**
         * productId is also accepted, so a product bottle's id lands in videoId.
         */
        @SerializedName(value = "videoId", alternate = ["productId", "video_id"])
        var videoId: String = ""

        @SerializedName(value = "commentId", alternate = ["comment_id"])
        var commentId: String = ""

        @SerializedName(value = "readMsg", alternate = ["read_msg"])
        var readMsg: String? = ""

        @SerializedName(value = "unreadMsg", alternate = ["unread_msg"])
        var unReadMsg: String? = ""

        @SerializedName(value = "subType", alternate = ["sub_type"])
        var subType: Int? = 0

        @SerializedName(value = "fromMsg", alternate = ["from_msg"])
        var fromMsg: String = ""

        @SerializedName(value = "tagMsg", alternate = ["tag_msg"])
        var tagMsg: String = ""

        /**
         * Stays -1 when neither bottleType nor bottle_type is present.
         */
        @SerializedName(value = "bottleType", alternate = ["bottle_type"])
        var bottle_type: Int = -1

    }

    class UserInfo : Serializable{
        @SerializedName(value = "userId", alternate = ["user_id"])
        var userId: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName(value = "headUrl", alternate = ["head_url"])
        var userIcon: String = ""

        // 1男,2女
        @SerializedName("gender")
        var gender: String = ""

        /**
         * Read as a number; stays 0 when the key is absent.
         */
        @SerializedName("constellation")
        var constellation: Int = 0
        /**
         * Only "1" counts as male, so "2" or an empty gender gives false.
         */
        fun isMan(): Boolean {
            return gender.equals("1")
        }
    }

    class PopMsg : Serializable{
        @SerializedName(value = "tagMsg", alternate = ["tag_msg"])
        var tagMsg: String = ""

        @SerializedName(value = "userTag", alternate = ["user_tag"])
        var userTag: String = ""

        @SerializedName("msg")
        var message: String = ""

        /**
         * Kept as the raw string sent, with no numeric parsing.
         */
        @SerializedName(value = "matchScore", alternate = ["match_score"])
        var matchScore: String = ""
    }
}
