/*
 * Gson fills each property from the JSON key named in its SerializedName, and Serializable lets
 * the object be written by Java serialization. open and passed arrive as Int values, not booleans.
 * current_level, total_level, red_packet and passed have private setters, so outside code only
 * reads them.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SpecialFieldPO : Serializable {

    @SerializedName("cover")
    var cover: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("open")
    var open: Int = 0
    @SerializedName("current_level")
    var current_level: Int = 0
        private set
    @SerializedName("total_level")
    var total_level: Int = 0
        private set
    @SerializedName("red_packet")
    var red_packet: Int = 0
        private set
    @SerializedName("passed")
    var passed: Int = 0
        private set
    @SerializedName("label")
    var label: String? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("tips")
    val tips:String = ""
}
