/*
 * Gson unbind reply; msg maps by its own field name, requestId by an explicit key.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleUnBindThirdResp : Serializable {
    val msg: String = ""

    @SerializedName("requestId")
    var requestId: String = ""
}
