/*
 * A text span given by start and length, tied to a user id.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextExtra : Serializable {
    var start = -1
    var length = 0

    /**
     * Gson reads either userId or user_id into this field and writes it as userId.
     */
    @SerializedName(value = "userId", alternate = ["user_id"])
    var user_id = 0L
}
