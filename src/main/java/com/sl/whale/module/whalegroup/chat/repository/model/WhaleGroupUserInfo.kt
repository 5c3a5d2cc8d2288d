/*
 * Describes a user read from JSON through Gson names, with type and role codes and an optional
 * nested group. As a data class it compares and hashes by all nine constructor fields.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * group has no default, so Kotlin callers must pass it, though null is allowed.
 */
data class WhaleGroupUserInfo(
	@SerializedName("userId")
	var userId: String? = "",

	@SerializedName("name")
	var name: String? = "",

	@SerializedName("gender")
	var gender: Int = 0,

	@SerializedName("headFile")
	var headFile: String? = "",

	// 1:官方账号，2:达人，3:厂商认证, 4:己经注销，5:己经拉黑
	@SerializedName("userType")
	var userType: Int? = 0,

	@SerializedName("uniqId")
	var uniqId: String? = "",

	@SerializedName("deviceId")
	var deviceId: String = "",

	// 0,1达人，2普通用户
	@SerializedName("identityRole")
	var identityRole: Int? = 0,

	@SerializedName("group")
	var group: WorkRecommendGroupInfo?
) : Serializable {
}
