/*
 * Deprecated wrapper that reads the userDetailInfo JSON object into a nullable WalletInfo.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.WalletInfo
import java.io.Serializable

@Deprecated("")
class UserDetailResp : Serializable {
    @SerializedName("userDetailInfo")
    val user: WalletInfo? = null
}
