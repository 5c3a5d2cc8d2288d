/*
 * Response body holding one boolean status, read from the JSON key "status" by both fastjson and
 * Gson; it stays false when the key is missing.
 */
package com.sl.whale.common.model.resp

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 返回（成功、失败）
 */
class StatusResp : Serializable {
    @JSONField(name = "status")
    @SerializedName("status")
    var status: Boolean = false
}
