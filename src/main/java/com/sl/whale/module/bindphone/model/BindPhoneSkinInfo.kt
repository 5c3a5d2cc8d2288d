/*
 * Gson model for skin info; skinId is fixed after construction, while completed stays writable.
 */
package com.sl.whale.module.bindphone.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BindPhoneSkinInfo(
    @SerializedName("skin_id")
    val skinId: Int,
    @SerializedName("completed")
    var completed: Int
): Serializable
