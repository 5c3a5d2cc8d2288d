/*
 * Holds the profile Gson parses for one recommended user, such as name, avatar URL, follow state,
 * thumbs-up count and labels; unset strings and lists stay null, numbers and flags start at zero
 * or false.
 */
package com.sl.whale.module.userrecommend.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserRecommendUserInfoModel : Serializable {
    @SerializedName("bucket")
    var bucket: String? = null

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("head_url")
    var headUrl: String? = null

    @SerializedName("is_followed")
    var isFollowed: Boolean = false

    @SerializedName("name")
    var name: String? = null

    @SerializedName("src")
    var src: String? = null

    @SerializedName("thumbup_count")
    var thumbup_count: Long = 0

    /**
     * Filled from the JSON key id, not userId.
     */
    @SerializedName("id")
    var userId: String? = null

    @SerializedName("user_label")
    var user_label: ArrayList<UserRecommendLabelModel>? = null

    @SerializedName("trace_id")
    var traceId: String? = null

    @SerializedName("identityRole")
    var identityRole: Int = 0
}
