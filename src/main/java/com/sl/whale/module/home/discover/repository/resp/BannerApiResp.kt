/*
 * Gson target for the banner payload, read from the bannerVOs key.
 */
package com.sl.whale.module.home.discover.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BannerApiResp : Serializable {

    @SerializedName("bannerVOs")
    var bannerList: ArrayList<BannerResp>? = null
}
