/*
 * Carries user id, token and gender for a user-recommend request; fields start as empty strings or
 * zero.
 */
package com.sl.whale.module.userrecommend.model.req

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户推荐
 */
class UserRecommendReq : Serializable {
    @SerializedName("userid")
    var userid: String = ""

    @SerializedName("usertoken")
    var usertoken: String = ""

    @SerializedName("gender")
    var gender: Int = 0
}
