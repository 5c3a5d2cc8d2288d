/*
 * User summary for a share: id, name, head file, and follow and KOL flags stored as Ints that
 * default to 0 when missing.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KOLUserRelationshipInfoResp : Serializable {

    @SerializedName("userId")
    var userId: Long = 0

    @SerializedName("userName")
    var name: String? = null

    @SerializedName("headFile")
    var headFile: String? = null

    @SerializedName("follow")
    var is_follow: Int = 0

    @SerializedName("kol")
    var is_kol: Int = 0
}
