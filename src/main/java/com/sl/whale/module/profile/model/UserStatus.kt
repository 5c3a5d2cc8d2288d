package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName

/**
 * What the server tells about the signed-in user besides the profile: the unread message count,
 * the account status and the experience points. UserManager keeps it in the file "user_status".
 */
class UserStatus {

    /** Unread messages, as the decimal string the server sends ("" when none was sent). */
    @SerializedName("newMessages")
    var newMessages: String? = ""

    /** Account status code; 0 is a normal account. */
    @SerializedName("status")
    var status: Int = 0

    /** Experience points; [EXP_UNKNOWN] when the status came without them. */
    @SerializedName("userExp")
    var userExp: Int = EXP_UNKNOWN

    @SerializedName("level")
    var level: Int = 0

    fun hasUserExp(): Boolean = userExp != EXP_UNKNOWN

    /** True for a status that carries no experience points. */
    val isUserExpDefault: Boolean
        get() = userExp == EXP_UNKNOWN

    override fun toString(): String {
        return "UserStatus(newMessages=$newMessages, status=$status, userExp=$userExp, level=$level)"
    }

    companion object {
        const val EXP_UNKNOWN = -1
    }
}
