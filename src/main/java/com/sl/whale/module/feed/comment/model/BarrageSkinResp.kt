/*
 * Gson-mapped list of barrage skins read from danmuSkinVOList, null when the field is missing.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class BarrageSkinResp : Serializable {
    @SerializedName("danmuSkinVOList")
    var barrageSkinList: ArrayList<BarrageSkinModel>? = null
}
