/*
 * Holds the new-register guide, where partTabDTO maps to a nested PartTabDto whose picture, title,
 * jump description and jump URL each default to an empty string when their keys are absent.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewRegisterGuideResp : Serializable {
    @SerializedName("partTabDTO")
    var partTabDTO: PartTabDto? = null

    class PartTabDto : Serializable {
        @SerializedName("picture")
        var picture: String = ""

        @SerializedName("title")
        var title: String = ""

        @SerializedName("jumpDesc")
        var jumpDesc: String = ""

        @SerializedName("jumpUrl")
        var jumpUrl: String = ""
    }

}
