/*
 * SMS code reply; the countdownTime JSON value is kept as a nullable string.
 */
package com.sl.whale.module.login.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取验证码结果
 */

class GetMessageCodeResp : Serializable {

    @SerializedName("countdownTime")
    var countDownTime: String? = null
}
