package com.sl.whale.module.feed.barrage.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Answer of picking (or un-picking) a barrage: whether the server did it.
 */
class PickBarrageResp : Serializable {
    @SerializedName("result")
    var result: Boolean = false
}
