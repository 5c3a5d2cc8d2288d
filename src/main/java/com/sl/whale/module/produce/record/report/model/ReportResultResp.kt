/*
 * Gson-mapped body of a report response, holding a nullable result flag that starts as true.
 */
package com.sl.whale.module.produce.record.report.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReportResultResp : Serializable {
    @SerializedName("result")
    var result: Boolean? = true
}
