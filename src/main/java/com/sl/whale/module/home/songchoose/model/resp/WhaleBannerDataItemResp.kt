/*
 * Holds one banner entry as Gson reads it from JSON. Each field starts as an empty string, and
 * keeps that value when its key is absent.
 */
package com.sl.whale.module.home.songchoose.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleBannerDataItemResp: Serializable {
    @SerializedName("bannerId")
    var bannerId : String = ""

    @SerializedName("bannerType")
    var bannerType : String = ""

    @SerializedName("name")
    var name : String = ""

    /**
     * Filled from the JSON key imageUrl.
     */
    @SerializedName("imageUrl")
    var pic : String = ""

    @SerializedName("jumpUrl")
    var jumpUrl : String = ""

    @SerializedName("topicId")
    var topicId : String = ""
}
