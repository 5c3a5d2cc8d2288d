/*
 * Request body for an SMS code, serialized by Gson under the lowercase keys type, code and phone.
 */
package com.sl.whale.module.login.model.req

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取验证码请求bean
 */

class GetMessageCodeReq : Serializable {
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("code")
    var code: String = ""
    @SerializedName("phone")
    var phone: String = ""
}
