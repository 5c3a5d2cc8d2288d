/*
 * Gson-mapped tip payload; isPreVoiceBarrage returns true only when displayType equals 1, and
 * false for any other value.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TipResp : Serializable {


    @SerializedName("displayType")
    var displayType: Int = 0

    @SerializedName("content")
    var content: String = ""

    fun isPreVoiceBarrage(): Boolean {
        return displayType == 1
    }
}
