/*
 * Holds a barrage task's id and text; both stay null when absent from JSON.
 */
package com.sl.whale.module.feed.drift.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BarrageTaskAccsData:Serializable{
    @SerializedName("taskId")
    var taskId: String? = null
    @SerializedName("text")
    var text: String? = null
}
