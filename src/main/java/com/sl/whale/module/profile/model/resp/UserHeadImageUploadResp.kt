/*
 * Head-image upload reply that holds only the returned url string.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserHeadImageUploadResp : Serializable {
    @SerializedName("url")
    var url: String = ""
}
