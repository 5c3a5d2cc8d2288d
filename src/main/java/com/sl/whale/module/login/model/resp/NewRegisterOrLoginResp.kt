/*
 * Login or registration reply whose user comes from the JSON key userDetailInfo, null when absent.
 */
package com.sl.whale.module.login.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.User
import java.io.Serializable

/**
 * 注册登陆接口的返回值
 */

class NewRegisterOrLoginResp : Serializable {

    @SerializedName("userDetailInfo")
    val user: User? = null
}
