/*
 * Couple result code, zero by default, plus optional context text, read from the cp_result and
 * context keys.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KOLCoupleInfoDataResp : Serializable {
    @SerializedName("cp_result")
    var cpResult: Int = 0

    @SerializedName("context")
    var context: String? = null
}
