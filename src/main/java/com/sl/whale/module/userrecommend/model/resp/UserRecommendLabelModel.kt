package com.sl.whale.module.userrecommend.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A label image shown beside a recommended user: its picture and its size in pixels. */
open class UserRecommendLabelModel : Serializable {
    @SerializedName("labelUrl")
    var labelUrl: String? = null

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("height")
    var height: Int = 0
}
