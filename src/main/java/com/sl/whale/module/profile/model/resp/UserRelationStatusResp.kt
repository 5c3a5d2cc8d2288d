/*
 * Data class wrapping a single boolean read from the JSON key result.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserRelationStatusResp(@SerializedName("result") var result: Boolean) : Serializable
