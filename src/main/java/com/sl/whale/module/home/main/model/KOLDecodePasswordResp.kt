/*
 * Decoded share response: share id, channel, share type and the KOLBusinessResp payload, all
 * nullable; channel is read from the channelId key.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KOLDecodePasswordResp : Serializable {

    @SerializedName("shareId")
    var shareId: Long? = null

    @SerializedName("channelId")
    var channel: Int? = null

    @SerializedName("data")
    var businessData: KOLBusinessResp? = null

    @SerializedName("shareType")
    var shareType: Int? = null
}
