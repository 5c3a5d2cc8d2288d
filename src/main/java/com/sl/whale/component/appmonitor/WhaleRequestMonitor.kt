/*
 * Reports network request metrics under the module RequestMonitor. A response-time statistic is
 * registered once, on the point RequestResponseTime. Each recordRequestResponseTime call then
 * commits one value with its API, network type, request type and JSON arg as dimensions. Failures
 * are sent as alarms, either on the point RequestFail with a fixed error code or on a caller-given
 * point. The one instance is reached through get() or instance.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.sl.whale.common.util.NetworkUtils
import com.selvanix.music.util.logtrack.LogTrack
import okhttp3.Request
import okhttp3.Response

/**
 * 模块名:RequestMonitor
 */
class WhaleRequestMonitor private constructor(module: String) : BaseMonitor(module) {
    private val requestResponses = HashMap<Response, Request>()

    enum class ErrorType {
        ResponseIsNullError,
        HttpStatusError,
        BusinessStatusError
    }

    /**
     * 网络请求耗时
     */
    fun registerResponseTimeMonitor() {
        // One measure, ResponseTime, with default 0.0 and bucket bounds 0, 200, 1000, 2000, 5000
        // and 10000, in the same unit as the rtt passed to recordRequestResponseTime.
        val measures = MeasureSet.create()
            .addMeasure(
                Measure(
                    "ResponseTime", 0.0,
                    arrayOf(
                        0.0,
                        200.0,
                        1000.0,
                        2000.0,
                        5000.0,
                        10000.0
                    ).toMutableList()
                )
            )
        // These four dimension names must match the setValue keys in recordRequestResponseTime.
        val dimensions = DimensionSet.create().addDimension("API")
            .addDimension("NetworkReachabilityStatus").addDimension("RequestType")
            .addDimension("arg")
        // needCommit is true, so the flag sent to AppMonitor.register is true.
        registerStatistics("RequestResponseTime", measures, dimensions, true)
        LogTrack.debug("BaseViewMonitor", "registerResponseTimeMonitorTable success")
    }

    fun recordRequestResponseTime(
        api: String,
        requestType: String,
        rtt: Long,
        arg: Any?
    ) {

        // A null arg gives ""; any other value must serialise to a JSON object and gains baseInfo,
        // as in objectToJson.
        val argJson = objectToJson(arg)

        val networkType = NetworkUtils.getNetworkType()
        val dimensions = DimensionValueSet.create().setValue("API", api)
            .setValue("NetworkReachabilityStatus", networkType.toString())
            .setValue("RequestType", requestType).setValue("arg", argJson)
        // rtt is sent as a double, so 350L becomes 350.0.
        val mearures = MeasureValueSet.create().setValue("ResponseTime", rtt.toDouble())
        commitStatistics("RequestResponseTime", mearures, dimensions)

        LogTrack.debug(
            "BaseViewMonitor",
            "requestApiRttTime $api $rtt $requestType $networkType $arg $argJson"
        )
    }

    /**
     * 请求返回失败率
     */
    fun recordRequestFail(arg: String, errorMsg: String) {
        val args = HashMap<String, Any>()
        args["arg"] = arg
        // The error code is always defaultErrorCode, "-10002", on the point RequestFail.
        reportFailure("RequestFail", arg, defaultErrorCode, errorMsg)
        LogTrack.debug("BaseViewMonitor", "alarmPlayStateFail $arg $errorMsg")
    }

    fun recordRequestFailure(tag: String, arg: String, errorCode: String, errorMsg: String) {
        val args = HashMap<String, Any>()
        args["arg"] = arg
        // tag is used as the monitor point, so each tag is a separate alarm point under this
        // module.
        reportFailure(tag, arg, errorCode, errorMsg)
        LogTrack.debug("BaseViewMonitor", "alarmPlayStateFail $arg $errorMsg")
    }

    private object RequestMonitorHolder {
        val instance = WhaleRequestMonitor("RequestMonitor")
    }

    companion object {
        private var defaultErrorCode = "-10002"

        /**
         * Read from the holder when the companion is initialised; get() returns this same value.
         */
        val instance = RequestMonitorHolder.instance

        fun get(): WhaleRequestMonitor {
            return instance
        }
    }
}
