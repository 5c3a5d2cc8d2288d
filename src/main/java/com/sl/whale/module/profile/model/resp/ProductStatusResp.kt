/*
 * Product status reply with a nullable message and an integer status that defaults to 0.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductStatusResp(
    @SerializedName("msg") var msg: String?,
    @SerializedName("status") var status: Int = 0
) : Serializable
