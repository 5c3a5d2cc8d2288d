/*
 * Image upload result. base64 has no SerializedName, so Gson maps it by its property name.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImageUploadResp : Serializable {
    @SerializedName("OssPath")
    var OssPath: String? = null
    @SerializedName("link")
    var link: String? = null
    var base64:String?=null
}
