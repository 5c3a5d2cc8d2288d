/*
 * Carries a popup message, a popup link and optional inviter details, each read from the JSON key
 * given in its @SerializedName.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserInviter : Serializable {

    /**
     * 弹窗1
     */
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("popLink")
    var popLink: String? = null

    @SerializedName("inviterInfo")
    var inviterInfo: InviterInfo? = null

    /**
     * 邀请人信息
     */
    class InviterInfo : Serializable {
        @SerializedName("name")
        var name: String? = null//邀请人姓名

        /**
         * Uses a 1/2 gender coding, unlike User.gender's 0/1, so values cannot be copied between
         * them unchanged.
         */
        @SerializedName("gender")
        var gender = 1//1-男 2-女

        /**
         * Nullable Long starting at 0L, so code reading it must handle both null and 0.
         */
        @SerializedName("userId")
        var userId: Long? = 0L//邀请人id

        @SerializedName("headFile")
        var headFile: String? = null//头像
    }

}
