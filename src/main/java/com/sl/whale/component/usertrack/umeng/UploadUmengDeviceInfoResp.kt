/*
 * Gson-mapped response body whose integer result stays 0 when absent.
 */
package com.sl.whale.component.usertrack.umeng

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UploadUmengDeviceInfoResp : Serializable {

    @SerializedName("result")
    var result: Int = 0
}
