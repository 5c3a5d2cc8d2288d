/*
 * Gson model of a topic's details, reached through TopicResultResp.topicInfo, that maps camelCase
 * JSON keys onto mostly snake_case Kotlin names. Most fields are nullable and start null, so
 * readers must handle missing values. topic_head_url, hostUserId, isHighQuality and
 * highQualityType instead start as an empty string, an empty string, 0 and -1.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.User
import java.io.Serializable

class TopicInfoResp : Serializable {
    /**
     * Starts at 0 rather than null, so when the key is absent from the JSON the id reads as 0.
     */
    @SerializedName("id")
    var id: Long? = 0

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("ossPathCover")
    var oss_path_cover : String? = null

    @SerializedName("name") // 发起用户名（和头像）
    var name: String? = null

    @SerializedName("headFile")
    var head_file: String? = null

    @SerializedName("launchUserId") // 发起用户id
    var launch_user_id: Int? = null

    @SerializedName("topicName")
    var topic_name: String? = null

    @SerializedName("recordsTotal") // 这个话题别拍过的总数
    var recordsTotal: Long? = null

    @SerializedName("topicDesc") // 话题描述
    var topic_desc: String? = null

    @SerializedName("topicHeadUrl") // 话题头像url
    var topic_head_url: String = ""

    @SerializedName("isFollowUser") // 是否已关注用户 【0未关注 1已关注 2 互相关注】
    var is_concerned: Int? = null

    @SerializedName("isFollowTopic") // 是否订阅了该话题【0 未订阅1 订阅】
    var isFollowed: Int? = null

    @SerializedName("commentTotal") // 弹幕数量
    var danmuCount: Long? = null

    @SerializedName("hostUserInfo")
    var hostUserInfo: User? = null
    @SerializedName("hostUserId")
    var hostUserId: String = "";
    @SerializedName("isHighQuality")
    var isHighQuality: Int = 0
    @SerializedName("highQualityType")
    var highQualityType: Int = -1
}
