package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 音频模式硬件兼容适配参数志
 */
class AndroidAdaptInfoResp : Serializable {

    // 音频采集模式
    @SerializedName("andioCaptureMode")
    var audioCaptureMode = 0
}
