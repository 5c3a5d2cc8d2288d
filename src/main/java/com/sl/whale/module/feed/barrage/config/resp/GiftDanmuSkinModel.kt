/*
 * Gson-mapped, serializable skin entry pairing a numeric skinId, defaulting to 0, with its content
 * text.
 */
package com.sl.whale.module.feed.barrage.config.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GiftDanmuSkinModel : Serializable {
    @SerializedName("skinId")
    var skinId = 0

    @SerializedName("content")
    var content: String? = null
}
