/*
 * Gson-mapped, serializable response carrying a videoId, a tips string and the GiftDanmuSkinModel
 * entries read from the giftSkinVOList key.
 */
package com.sl.whale.module.feed.barrage.config.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GiftDanmuSkinResp : Serializable{
    @SerializedName("videoId")
    val videoId: String? = ""

    @SerializedName("tips")
    var tips: String? = null

    @SerializedName("giftSkinVOList")
    var list: ArrayList<GiftDanmuSkinModel>? = null
    
}
