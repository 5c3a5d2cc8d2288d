/*
 * Bridges an MTop response callback to a Retrofit Callback. On success every interceptor sees the
 * data before the caller gets Response.success. On failure the caller receives an MTopException.
 * onResponse passes the raw MtopResponse to each interceptor's onFinish.
 */
package com.sl.whale.data.net.mtop.call

import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.data.net.mtop.callback.WhaleMTopRespCallback
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import mtopsdk.mtop.domain.MtopResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 这个类的功能是，拦截返回结果，如果有回调需要执行则执行。
 */
class InterceptingCallback<T>(
    call: Call<T>,
    callback: Callback<T>?,
    interceptors: List<IWhaleMTopConnectInterceptor>
) : WhaleMTopRespCallback<T> {
    private var delegateCall: Call<T> = call
    private var userCallback: Callback<T>? = callback
    private val interceptorList: List<IWhaleMTopConnectInterceptor> = interceptors

    override fun onSuccess(data: T) {
        for (interceptor in interceptorList) {
            interceptor.onSuccess(data as Any)
        }
        userCallback?.onResponse(delegateCall, Response.success(data))
    }

    override fun onFailed(code: Int, msg: String, retCode: String, retMsg: String) {
        // Only retCode and retMsg reach the caller; code and msg are dropped.
        userCallback?.onFailure(delegateCall, MTopException(retCode, retMsg))
    }

    override fun onResponse(response: MtopResponse?) {
        for (interceptor in interceptorList) {
            interceptor.onFinish(response)
        }
    }
}
