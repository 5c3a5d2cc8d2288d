/*
 * Gson model whose has_user field reads the JSON key hasUser and keeps it as nullable text.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CheckPhoneBindStatusResp : Serializable {

    @SerializedName("hasUser")
    var has_user: String? = null
}
