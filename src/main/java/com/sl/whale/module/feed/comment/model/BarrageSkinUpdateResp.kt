/*
 * Holds the server's result flag for a skin update; null means it was absent.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BarrageSkinUpdateResp : Serializable {
    @SerializedName("result")
    var success: Boolean? = null
}
