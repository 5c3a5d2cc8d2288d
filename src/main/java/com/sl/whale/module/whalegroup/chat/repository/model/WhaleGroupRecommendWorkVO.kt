/*
 * Holds one recommended work read from JSON through Gson names: its author, play, comment and like
 * counts, recommendation state and texts. It is Serializable, so the whole object, nested author
 * included, can go through Java serialization.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Fields the JSON leaves out keep these defaults: counts and status are 0, strings are empty, and
 * type is 1, so a missing type reads as video.
 */
class WhaleGroupRecommendWorkVO : Serializable {
	/**
	 * Null unless the JSON carries a contentAuthor object.
	 */
	@SerializedName("contentAuthor")
	var contentAuthor: WhaleGroupUserInfo? = null

	// 评论数量
	@SerializedName("contentCommentCount")
	var contentCommentCount = 0

	// 播放数量
	@SerializedName("contentPlayedCount")
	var contentPlayedCount = 0

	// 点赞数量
	@SerializedName("contentThumbupCount")
	var contentThumbupCount = 0

	// 推荐时间
	@SerializedName("gmtRecommend")
	var gmtRecommend: Long = 0

	// 推荐状态：0 -> 未推荐；1 -> 推荐
	@SerializedName("status")
	var status = 0

	// 0-海螺声，1视频
	@SerializedName("type")
	var type = 1

	// 作品id
	@SerializedName("contentId")
	var contentId: String = ""

	// 作品名字
	@SerializedName("contentTitle")
	var contentTitle: String = ""

	// 作品cover
	@SerializedName("contentCover")
	var contentCover: String = ""


	/**
	 * Unlike the other strings this one is nullable, so readers must allow for null.
	 */
	@SerializedName("recommendDetailUrl")
	var recommendDetailUrl: String? = ""

	/**
	 * Kept apart from status above; it is nullable and starts at 0.
	 */
	@SerializedName("recommendStatus")
	var recommendStatus: Int? = 0

	// 1 推荐原因；2 运营建议；
	@SerializedName("reason")
	var reason: String = ""

	/**
	 * Second of the two texts named in the note on reason; stays empty when absent.
	 */
	@SerializedName("advice")
	var advice: String = ""
}
