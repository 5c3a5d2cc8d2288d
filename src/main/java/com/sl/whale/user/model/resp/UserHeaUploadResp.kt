/*
 * Gson target for an upload response, exposing url, or "" if missing.
 */
package com.sl.whale.user.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserHeaUploadResp:Serializable {
    @SerializedName("url")
    var url=""
}
