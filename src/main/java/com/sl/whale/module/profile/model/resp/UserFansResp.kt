/*
 * Gson model for one entry in a fans list, bound through LegoBean to FansViewHolder. friendFlag
 * defaults to -1, and the other numbers default to 0.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.view.FansViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = FansViewHolder::class)
class UserFansResp {
    @SerializedName("headFile")
    val headFile: String = ""
    @SerializedName("userId")
    val userId: Long = 0
    @SerializedName("name")
    val name: String = ""
    @SerializedName("identityRole")
    val identityRole: Int = 0
    @SerializedName("friendFlag")
    val friendFlag: Int = -1
}
