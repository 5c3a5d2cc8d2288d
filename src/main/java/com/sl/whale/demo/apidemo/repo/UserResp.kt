/*
 * Gson model of a user's profile: every field is nullable and stays null when the JSON lacks its
 * key, and Serializable permits Java serialization.
 */
package com.sl.whale.demo.apidemo.repo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserResp: Serializable {
    @SerializedName("birth")
    var birth:String? = null

    @SerializedName("head_file")
    var head_file:String? = null

    @SerializedName("name")
    var name:String? = null

    @SerializedName("phone")
    var phone:String? = null

    @SerializedName("slogan")
    var slogan:String? = null
}
