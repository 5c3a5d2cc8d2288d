/*
 * Root of the banner response: the bannerDetailDTO array becomes the list of banner groups.
 */
package com.sl.whale.module.home.songchoose.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleBannerItemResp: Serializable {
    @SerializedName("bannerDetailDTO")
    var info = ArrayList<WhaleBannerInfoItemResp>()
}
