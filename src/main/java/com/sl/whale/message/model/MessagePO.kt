/*
 * Serializable Gson model for one message record, mapping JSON keys onto fields; the jump_url key
 * fills url, and type starts at -1.
 */
package com.sl.whale.message.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MessagePO : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("content")
    var content: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("create_time")
    var createTime: String = ""

    @SerializedName("jump_url")
    var url: String = ""

    /**
     * Replaces the 0 default, so a record whose JSON has no type key keeps -1 when parsed through
     * this no-argument constructor.
     */
    init {
        type = -1
    }
}
