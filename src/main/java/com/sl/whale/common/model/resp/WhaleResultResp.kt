package com.sl.whale.common.model.resp

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server's plain answer to an action: "result" is true when it was done. A missing key leaves
 * it false.
 */
open class WhaleResultResp : Serializable {
    @JSONField(name = "result")
    @SerializedName("result")
    var result: Boolean = false
}
