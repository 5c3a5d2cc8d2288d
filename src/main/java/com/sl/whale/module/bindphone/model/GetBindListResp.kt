/*
 * Gson model for a bind list: the phone number plus the third-party account entries read from
 * thirdAccountList.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetBindListResp : Serializable {
    @SerializedName("phone")
    var phone: String = ""
    @SerializedName("thirdAccountList")
    var list: ArrayList<GetThirdBindItemResp> = ArrayList()
}
