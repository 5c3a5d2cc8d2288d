/*
 * Gson model for one bound third-party account: the source key and name may be null, while openId,
 * icon and nickname default to empty strings.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** 已绑定第三方账号的信息项
  */
class GetThirdBindItemResp : Serializable {

    @SerializedName("from")
    var from: String? = null
    @SerializedName("fromName")
    var fromName: String? = null
    @SerializedName("openId")
    var openId: String = ""
    @SerializedName("icon")
    var icon: String = ""
    @SerializedName("nickname")
    var nickname: String = ""
}
