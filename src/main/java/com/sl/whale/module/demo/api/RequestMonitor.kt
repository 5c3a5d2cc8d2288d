/*
 * Passes API monitor callbacks into this monitor's own ApiRecordCache, but only while
 * DebugUtil.isDebug() returns true. Each call is recorded in two steps, once before sending with
 * the request details and once afterwards with the cost and response.
 */
package com.sl.whale.module.demo.api

import com.ali.music.api.core.client.ApiMonitorListener
import com.selvanix.music.util.DebugUtil

import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

class RequestMonitor : ApiMonitorListener {
    private val recorder: ApiRecordCache = ApiRecordCache()

    override fun beforeApiCall(requestBeginTime: Long, mtopRequest: MtopRequest,
                               methodEnum: MethodEnum, https: Boolean) {
        if (DebugUtil.isDebug()) {
            recorder.recordBeforeCall(requestBeginTime, mtopRequest, methodEnum, https)
        }
    }

    override fun afterApiCall(requestBeginTime: Long, timeCost: Long, response: MtopResponse) {
        if (DebugUtil.isDebug()) {
            recorder.recordAfterCall(requestBeginTime, timeCost, response)
        }
    }

}
