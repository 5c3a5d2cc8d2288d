/*
 * Maps the response data key to a nullable AntiSingPO list.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttractProductResp : Serializable {
    @SerializedName("data")
    var list: List<AntiSingPO>? = null
}
