/*
 * Open Gson model for one followed user, bound through LegoBean to FollowerViewHolder. Several
 * properties keep underscore names, and SerializedName maps them to camelCase JSON keys.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.view.FollowerViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = FollowerViewHolder::class)
open class UserFollowerResp {
    @SerializedName("gender")
    var gender: Int = 0
    @SerializedName("headFile")
    var head_file: String = ""
    /**
     * Filled from the JSON key userId, despite the property's name.
     */
    @SerializedName("userId")
    var followed_user_id: Long = 0
    @SerializedName("name")
    var name: String = ""
    @SerializedName("friendFlag")
    var friend_flag: Int = -1
    @SerializedName("identityRole")
    var identityRole: Int = 0
    @SerializedName("uniqId")
    var uniq_id: String = ""
}
