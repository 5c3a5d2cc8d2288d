/*
 * Gson-mapped entry of a user search result; the JSON keys match the Kotlin names except
 * block_name.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WhaleAtSearchUserItemResp : Serializable {


    @SerializedName("block")
    var block: Int = 0
    @SerializedName("friend_flag")
    var friend_flag: Int = 0
    @SerializedName("userid")
    var userid: Long = 0
    @SerializedName("name")
    var name: String = ""
    @SerializedName("head_file")
    var head_file: String = ""
    @SerializedName("uniq_id")
    var uniq_id: String = ""
    /**
     * This is the only nullable field, so readers must handle null as well as empty.
     */
    @SerializedName("block_name")
    var blockName: String? = ""

}
