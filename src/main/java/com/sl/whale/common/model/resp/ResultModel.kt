package com.sl.whale.common.model.resp

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The data of a settings answer: "result" is true when the setting was saved.
 */
class ResultModel : Serializable {
    @JSONField(name = "result")
    @SerializedName("result")
    var result: Boolean = false
}
