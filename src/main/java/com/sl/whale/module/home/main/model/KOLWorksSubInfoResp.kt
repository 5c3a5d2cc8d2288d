/*
 * Works summary with a video name, cover URL and message, each null when the JSON omits it.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KOLWorksSubInfoResp : Serializable {

    @SerializedName("userVideoName")
    var userVideoName: String? = null

    @SerializedName("coverUrl")
    var coverUrl: String? = null

    @SerializedName("message")
    var message: String? = null
}
