/*
 * Deprecated participant record mapped from snake_case JSON keys; MaterialStore copies its userId,
 * name and headFile into ParticipateUserInfoV1.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Deprecated("this class is deprecated!")
data class ParticipateUserInfo constructor(
    @SerializedName("user_id")
    val userId: String,
    val name: String? = null,
    @SerializedName("head_file")
    val headFile: String? = null
) : Serializable
