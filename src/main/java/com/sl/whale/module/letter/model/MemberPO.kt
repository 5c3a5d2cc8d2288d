/*
 * Gson model holding profile fields for two users: plain-named fields for one user, and fields
 * named with f, such as fuserId, fname and favatar, for the other.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MemberPO : Serializable {

    @SerializedName("fuserId")
    var fUid: String? = null

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("nickName")
    var nickName: String? = null

    @SerializedName("fname")
    var fUserName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("favatar")
    var fAvatar: String? = null

    @SerializedName("fgender")
    var fgender: Int = 0

    /**
     * Starts as a fresh MsgListFUserV0 so that it is non-null when the key is absent, although an
     * explicit JSON null can still set it to null.
     */
    @SerializedName("fuserVO")
    var fuserVO: MsgListFUserV0 = MsgListFUserV0()

}
