/*
 * Gson-mapped reply to a comment delete, carrying only the boolean result.
 */
package com.sl.whale.module.feed.barrage.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DeleteCommentResp(
    @SerializedName("result")
    var result: Boolean
) : Serializable
