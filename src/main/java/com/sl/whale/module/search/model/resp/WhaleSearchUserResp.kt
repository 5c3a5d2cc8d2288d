/*
 * Holds one user from a user search; ApiSearchService.getUserSearch returns a list of these. Gson
 * fills each mutable property from the JSON key named in its SerializedName annotation. The
 * LegoBean annotation links the class to WhaleSearchUserViewHolder. A key missing from the JSON
 * leaves the property at its default value.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.search.view.viewholder.WhaleSearchUserViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

/**
 * 搜索用户的参数
 *  * */
@LegoBean(vhClass = WhaleSearchUserViewHolder::class)
class WhaleSearchUserResp : Serializable {
    @SerializedName("fans_count")
    var fans_count: Int = 0
    @SerializedName("followed_count")
    var followed_count: Int = 0
    @SerializedName("friend_flag")
    var friend_flag: Int = 0
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("identityRole")
    var identityRole: Int = 0
    @SerializedName("is_followed")
    var is_followed: Boolean = false
    @SerializedName("uniq_id")
    var uniq_id: String = ""
    @SerializedName("name")
    var name: String = ""
    /**
     * Gender defaults to -1 instead of 0, so a missing gender key stays distinct from any gender
     * the server sends as 0.
     */
    @SerializedName("gender")
    var gender: Int = -1
    @SerializedName("slogan")
    var slogan: String = ""
    @SerializedName("head_url")
    var head_url: String = ""
    @SerializedName("level")
    var level: String = ""
    @SerializedName("title")
    var title: String = ""
    @SerializedName("trace_id")
    var trace_id: String = ""
    @SerializedName("bucket")
    var bucket: String = ""
}
