package com.sl.whale.module.demo.api

import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * The in-memory record of mtop requests and their answers that the debug API list shows: a request is
 * recorded under its start time, and its answer is attached to it by the same time.
 */
class ApiRecordMemoryCache {
    private val cache = ApiRecordCache()

    fun recordRequest(beginTimeNano: Long, request: MtopRequest, method: MethodEnum, useHttps: Boolean) {
        cache.recordBeforeCall(beginTimeNano, request, method, useHttps)
    }

    fun recordResponse(beginTimeNano: Long, timeCost: Long, response: MtopResponse) {
        cache.recordAfterCall(beginTimeNano, timeCost, response)
    }
}
