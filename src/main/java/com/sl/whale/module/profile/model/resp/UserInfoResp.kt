/*
 * Reads the userDetailInfo JSON object into a nullable UserHomePO, whereas UserDetailResp maps
 * that same key to WalletInfo.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.UserHomePO
import java.io.Serializable

class UserInfoResp : Serializable {
    @SerializedName("userDetailInfo")
    val user: UserHomePO? = null

}
