/*
 * Holds two strings from the detail and list keys, each null when missing.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KolLinkResp : Serializable {

    @SerializedName("detail")
    var detail: String? = null

    @SerializedName("list")
    var list: String? = null
}
