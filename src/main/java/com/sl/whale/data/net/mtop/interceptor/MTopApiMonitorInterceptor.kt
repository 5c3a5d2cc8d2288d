/*
 * Monitors each MTop call. onExecute captures the API name, request parameters and start times,
 * and onFinish reports the elapsed time and classifies failures to WhaleRequestMonitor. State
 * lives in instance fields shared between the two hooks, so onExecute must come first on the same
 * instance. Debug builds also log the request and response into a shared in-memory record.
 */
package com.sl.whale.data.net.mtop.interceptor

import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleRequestMonitor
import com.sl.whale.module.demo.api.ApiRecordMemoryCache
import com.taobao.tao.remotebusiness.MtopBusiness
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.util.DebugUtil
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopResponse
import org.json.JSONObject

class MTopApiMonitorInterceptor : NoOpMTopConnectInterceptor() {
    private val tag = "MTopApiMonitorInterceptor"
    private val monitorName = "mtop"
    private val failMonitorName = "MtopFail"
    private var startTimeMillis = System.nanoTime()
    private var requestStartNanos = 0L
    private var apiName = ""
    /**
     * Holds api, params, code and response in insertion order. Entries stay between calls on this
     * instance and are overwritten per key.
     */
    private val monitorParams = LinkedHashMap<String, Any?>(4)

    override fun onExecute(builder: MtopBusiness): Any? {
        apiName = builder.request.apiName
        monitorParams["api"] = builder.request.apiName
        try {
            monitorParams["params"] =
                JSONObject(
                    builder.request.data
                )
        } catch (e: Exception) {
            // If data is not valid JSON, the raw string is stored instead.
            monitorParams["params"] =
                builder.request.data
        }
        startTimeMillis = System.currentTimeMillis()
        // The same nanoTime value is passed to both recordRequest and recordResponse, linking the
        // two debug records.
        requestStartNanos = System.nanoTime()
        if (DebugUtil.isDebug()) {
            apiRecordCache.recordRequest(requestStartNanos, builder.request, MethodEnum.GET, true)
        }
        return null
    }

    override fun onFinish(response: MtopResponse?) {
        val cost = System.currentTimeMillis() - startTimeMillis
        // A null response is reported as a failure with code -1, and no response time is recorded.
        if (response == null) {
            WhaleRequestMonitor.instance.recordRequestFailure(
                failMonitorName,
                BaseMonitor.format(monitorParams),
                WhaleRequestMonitor.ErrorType.ResponseIsNullError.name + "(-1)",
                "MTopResponse为空"
            )
        } else {
            monitorParams["code"] = response.responseCode
            monitorParams["response"] = response.dataJsonObject
            // 记录tti 给出性能监控
            // 失败时仍然记录
            WhaleRequestMonitor.instance.recordRequestResponseTime(
                apiName,
                monitorName,
                cost,
                monitorParams
            )

            // Transport or gateway failure: either the HTTP code is not 200 or the API did not
            // succeed.
            if (response.responseCode != 200 || !response.isApiSuccess) {
                WhaleRequestMonitor.instance.recordRequestFailure(
                    failMonitorName,
                    BaseMonitor.format(monitorParams),
                    WhaleRequestMonitor.ErrorType.HttpStatusError.name + "(" + response.responseCode + ")",
                    "status=" + response.retCode + " msg=" + response.retMsg
                )
            } else {
                // status is null only when dataJsonObject is null. A missing field gives -1, which
                // lies outside both failure ranges.
                val status = response.dataJsonObject?.optInt("status", -1)
                val msg = response.dataJsonObject?.optString("msg")
                if (status != null) {
                    // For example, status 1500 or 200000 is reported as a business failure, while
                    // 0, 2000 or 500000 is not.
                    if (status in 1..1999 || status in 100000 until 500000) {
                        WhaleRequestMonitor.instance.recordRequestFailure(failMonitorName,
                            BaseMonitor.format(monitorParams),
                            WhaleRequestMonitor.ErrorType.BusinessStatusError.name + "(" + status + ")",
                            msg?:"")
                    }
                }
            }

            // Only non-null responses reach this debug record.
            if (DebugUtil.isDebug()) {
                apiRecordCache.recordResponse(requestStartNanos, cost, response)
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and created on first use.
         */
        private val apiRecordCache: ApiRecordMemoryCache by ktxLazy { ApiRecordMemoryCache() }
    }
}
