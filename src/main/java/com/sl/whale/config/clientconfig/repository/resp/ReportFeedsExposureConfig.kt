/*
 * Holds exposure-report settings: an interval read from reportInterval and a feed index read from
 * feedsIndex, both 0 when absent.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 曝光打点配置
 */
class ReportFeedsExposureConfig : Serializable {
    @SerializedName("reportInterval")
    var reportIntervalSecond: Long = 0

    @SerializedName("feedsIndex")
    var reportFeedIndex: Int = 0
}
