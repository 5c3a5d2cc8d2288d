/*
 * Serializable Gson model of three long counters keyed total, product and danmu, each zero until
 * parsed, with a readable toString for logging.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ThumbupCountVO : Serializable {

    @SerializedName("total")
    var total = 0L

    @SerializedName("product")
    var product = 0L

    @SerializedName("danmu")
    var danmu = 0L

    override fun toString(): String {
        return "ThumbupCountVO(total=$total, product=$product, danmu=$danmu)"
    }
}
