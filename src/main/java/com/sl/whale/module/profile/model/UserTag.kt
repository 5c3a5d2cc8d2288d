/*
 * Tag fields default to "". The companion holds three fixed id strings, "1", "2" and "4".
 */
package com.sl.whale.module.profile.model

import java.io.Serializable

/**
 * 个人资料中的单个标签数据
 */
class UserTag(
		var tagId: String? = "",
		var tagTitle: String? = "",
		var tagType: String? = ""// 0 : label_long,  1 : label_short
) : Serializable {

	/**
	 * These are strings, so checking a tag against one needs tagId == TAG_ID_SONG, not a number.
	 */
	companion object {
		const val TAG_ID_ONLINE = "1"
		const val TAG_ID_SONG = "2"
		const val TAG_ID_LABEL = "4"
	}
}
