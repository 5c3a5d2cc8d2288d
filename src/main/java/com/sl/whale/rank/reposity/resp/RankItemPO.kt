/*
 * Gson-mapped ranking entry whose JSON keys differ from the property names through SerializedName;
 * every field is a nullable String, so absent keys stay null.
 */
package com.sl.whale.rank.reposity.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RankItemPO : Serializable {

    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("head_url")
    var avatarUrl: String? = null
    @SerializedName("index")
    var rankIndex: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("cnt")
    var cnt: String? = null

}
