/*
 * Gson model of one banner; each field is nullable and stays null when its key is missing, with
 * camelCase keys mapped to snake_case properties.
 */
package com.sl.whale.module.home.discover.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BannerResp : Serializable {

    @SerializedName("id")
    var id: Int? = null
    @SerializedName("path")
    var path: String? = null
    @SerializedName("linkUrl")
    var link_url: String? = null
    @SerializedName("jumpUrl")
    var jump_url: String? = null
}
