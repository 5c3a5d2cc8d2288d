/*
 * Gson model of a frame URL plus the JSON class key, stored as clazz.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoFrame : Serializable {
    @SerializedName("class")
    var clazz: String? = ""
    var frameUrl: String? = ""
}
