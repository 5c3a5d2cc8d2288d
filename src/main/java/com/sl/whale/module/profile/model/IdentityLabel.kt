/*
 * Serializable Gson model whose four fields map one-to-one to JSON keys of the same names,
 * defaulting to zero or empty strings.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IdentityLabel: Serializable {

    @SerializedName("identityId")
    var identityId = 0L

    @SerializedName("identityType")
    var identityType = 0L

    @SerializedName("identityDesc")
    var identityDesc = ""

    @SerializedName("identityJumpUrl")
    var identityJumpUrl = ""
}
