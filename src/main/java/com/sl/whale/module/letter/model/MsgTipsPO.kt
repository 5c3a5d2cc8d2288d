/*
 * Gson-mapped tip holding type, text and url; subType defaults to -1, distinguishing an absent key
 * from zero.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsgTipsPO : Serializable {
    @SerializedName("type")
    var type:Int = 0

    @SerializedName("text")
    var text:String = ""

    @SerializedName("url")
    var url:String = ""

    @SerializedName("subType")
    var subType:Int = -1
}
