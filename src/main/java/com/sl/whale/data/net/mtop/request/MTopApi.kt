/*
 * Builds mtop requests and exposes them as RxJava Observables. requestGet, requestGetWithVersion
 * and requestWithMethod fill in defaults and delegate down the chain. The chain ends at
 * requestWithPolicy, the only place an MtopApi is constructed. The response is always described as
 * MtopApiResponse<R>, built by buildResponseType.
 */
package com.sl.whale.data.net.mtop.request

import com.ali.music.api.core.net.MtopApiResponse
import com.ali.music.api.core.policy.RequestPolicy
import com.alibaba.fastjson.TypeReference
import com.sl.whale.data.net.mtop.api.MtopApi
import io.reactivex.Observable
import mtopsdk.mtop.domain.MethodEnum

object MTopApi {

    /**
     * Uses MtopApi.defaultVersion and no request policy.
     */
    fun <R> requestGet(apiName: String, requestInput: Any, responseClass: Class<R>): Observable<R> {
        return requestWithMethod(apiName, MtopApi.defaultVersion, MethodEnum.GET, requestInput, responseClass)
    }

    fun <R> requestGetWithVersion(apiName: String, apiVersion: String, requestInput: Any, responseClass: Class<R>): Observable<R> {
        return requestWithMethod(apiName, apiVersion, MethodEnum.GET, requestInput, responseClass)
    }

    fun <R> requestWithMethod(apiName: String, apiVersion: String,
            method: MethodEnum, requestInput: Any, responseClass: Class<R>): Observable<R> {
        return requestWithPolicy(apiName, apiVersion, method, requestInput, responseClass, null)
    }

    fun <R> requestWithPolicy(apiName: String, apiVersion: String,
            method: MethodEnum, requestInput: Any, responseClass: Class<R>,
            policy: RequestPolicy?): Observable<R> {
        val api = MtopApi<Any, R>(apiName, apiVersion, method, requestInput, buildResponseType(responseClass))
        // The policy is applied only when one is given; null leaves MtopApi's own default.
        policy?.let {
            api.setRequestPolicy(it)
        }
        return api.toObservable()
    }

    fun <R> buildResponseType(respClass: Class<R>): TypeReference<MtopApiResponse<R>> {
        // The anonymous subclass passes respClass as the actual type argument, filling in R, which
        // erasure would otherwise leave unknown to fastjson.
        return object : TypeReference<MtopApiResponse<R>>(respClass) {}
    }
}
