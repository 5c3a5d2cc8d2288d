/*
 * Gson wrapper whose userActionConfig stays null when the JSON lacks that key.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  用户行为配置信息接口
 */
class UserActionConfigResp : Serializable {
    @SerializedName("userActionConfig")
    var userActionConfig: UserActionConfig? = null
}
