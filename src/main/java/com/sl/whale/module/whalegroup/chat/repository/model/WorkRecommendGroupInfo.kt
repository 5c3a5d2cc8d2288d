/*
 * Describes a group by id, name, cover and link. The id and name may be null, while the cover and
 * link default to empty strings.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WorkRecommendGroupInfo(
	@SerializedName("groupId")
	var groupId: String? = "",

	@SerializedName("groupName")
	var groupName: String? = "",

	@SerializedName("groupCover")
	var groupCover: String = "",

	@SerializedName("groupUrl")
	var groupUrl: String = ""

) : Serializable {
}
