/*
 * Encode result holding toast text and token content, each defaulting to an empty string.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KolEncodeResp : Serializable {
    @SerializedName("toast")
    var toast: String = ""

    @SerializedName("tokenContent")
    var tokenContent: String = ""
}
