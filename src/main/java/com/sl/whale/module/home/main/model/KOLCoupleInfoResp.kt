/*
 * Wrapper whose data key holds a KOLCoupleInfoDataResp, null when absent.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class KOLCoupleInfoResp : Serializable {
    @SerializedName("data")
    var data: KOLCoupleInfoDataResp? = null
}
