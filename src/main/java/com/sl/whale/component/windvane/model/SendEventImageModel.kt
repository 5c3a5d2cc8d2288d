/*
 * Holds two image strings, which Gson reads and writes under the JSON keys "oss" and "pic".
 */
package com.sl.whale.component.windvane.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

 class SendEventImageModel : Serializable {
    @SerializedName("oss")
    var oss: String? = null
    @SerializedName("pic")
    var pic: String? = null
}
