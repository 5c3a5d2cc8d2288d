/*
 * Describes one MTop API call for the MtopBaseApi framework. The constructor wraps the input in an
 * MtopBaseRequest and may rename the API for a gray environment. Later, onCreateApiCall copies the
 * name, version, method, request and type reference into an MtopApiCall. Errors are routed to
 * EmitterErrorHandler so they reach the Rx emitter.
 */
package com.sl.whale.data.net.mtop.api

import com.ali.music.api.core.net.MtopApiCall
import com.ali.music.api.core.net.MtopApiResponse
import com.ali.music.api.core.net.MtopBaseApi
import com.ali.music.api.core.net.MtopBaseRequest
import com.ali.music.api.core.net.MtopErrorHandler
import com.alibaba.fastjson.TypeReference
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.data.api.AppEnvironmentManager
import com.sl.whale.data.net.mtop.api.handler.EmitterErrorHandler
import io.reactivex.ObservableEmitter
import mtopsdk.mtop.domain.MethodEnum

open class MtopApi<I, O>(mApiName: String, mApiVersion: String, mMethodEnum: MethodEnum, input: I, mTypeReference: TypeReference<MtopApiResponse<O>>) : MtopBaseApi<I, O>() {
    private var apiName: String = mApiName
    private val apiVersion: String = mApiVersion
    private val method: MethodEnum = mMethodEnum
    private val typeReference: TypeReference<MtopApiResponse<O>> = mTypeReference

    override fun onCreateApiCall(): MtopApiCall<*, *> {
        val apiCall = MtopApiCall<Any, Any>()
        apiCall.let {
            // The name is lower-cased on every call, so "Foo.Bar" is sent as "foo.bar".
            it.apiFullName = apiName.lowercase()
            it.apiVersion = apiVersion
            it.request = request
            it.requestType = method
            it.typeReference = typeReference
            it.ttid = ShareUtil.getChannelVersionTag()
        }
        return apiCall
    }

    init {
        // Runs at construction, before any onCreateApiCall, so "a.b" becomes "a.b.gray" when
        // AppEnvironmentManager reports a gray environment.
        apiName = if (AppEnvironmentManager.instance.isGrayEnvironment) "$apiName$graySuffix" else apiName
        request = MtopBaseRequest<I>().apply { model = input }
        responseTypeReference = object : TypeReference<MtopApiResponse<O>>() {}
    }

    override fun onCreateMtopErrorHandler(emitter: ObservableEmitter<*>): MtopErrorHandler {
        return EmitterErrorHandler(emitter)
    }

    companion object {
        var defaultVersion = "1.0"
            private set
        private var graySuffix = ".gray"
    }
}
