/*
 * Holds one banner group: its style, background, version and the list of entries drawn in it.
 */
package com.sl.whale.module.home.songchoose.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleBannerInfoItemResp: Serializable {
    @SerializedName("bannerStyleType")
    var bannerType : String = ""

    /**
     * Starts as an empty list, so a group without bannerDTOList gives no entries.
     */
    @SerializedName("bannerDTOList")
    var bannerData = ArrayList<WhaleBannerDataItemResp>()

    @SerializedName("bannerBlackGround")
    var bannerBkg : String = ""

    @SerializedName("version")
    var version : String = ""
}
