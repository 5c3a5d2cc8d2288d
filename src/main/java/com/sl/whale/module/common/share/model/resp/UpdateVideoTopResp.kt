/*
 * Gson model with isTop, status and msg. Missing keys leave the integers at 0 and msg empty.
 */
package com.sl.whale.module.common.share.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateVideoTopResp : Serializable {

    @SerializedName("isTop")
    var isTop: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("msg")
    var msg = ""
}
