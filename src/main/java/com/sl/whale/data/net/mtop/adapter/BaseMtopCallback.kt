/*
 * Bridges MTop response callbacks to an RxJava observer of Retrofit responses. Successes are
 * wrapped in Response.success, shown to every interceptor, then handed to the subclass's
 * dispatchSuccess. Failures become an MTopException for dispatchError.
 */
package com.sl.whale.data.net.mtop.adapter

import com.sl.whale.data.net.mtop.callback.WhaleMTopRespCallback
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import io.reactivex.Observer
import mtopsdk.mtop.domain.MtopResponse
import retrofit2.Call
import retrofit2.Response

abstract class BaseMtopCallback<T>(val call: Call<T>,
                                   val observer: Observer<in Response<T>>,
                                   interceptors: MutableList<out IWhaleMTopConnectInterceptor>) : WhaleMTopRespCallback<T> {
    /**
     * The cast does not copy, so this is the same list object the caller passed in.
     */
    private val interceptors: MutableList<IWhaleMTopConnectInterceptor> = interceptors as MutableList<IWhaleMTopConnectInterceptor>

    override fun onSuccess(data: T) {
        var response = Response.success(data)
        interceptors.forEach {
            it.onSuccess(data!!)
        }

        return dispatchSuccess(response)

    }

    abstract fun dispatchSuccess(data: Response<T>)
    abstract fun dispatchError(error: Throwable)
    override fun onFailed(code: Int, msg: String, retCode: String, retMsg: String) {
        // Only retCode and retMsg reach the exception; code and msg are not kept.
        dispatchError(MTopException(retCode, retMsg))
    }

    override fun onResponse(response: MtopResponse?) {
        interceptors.forEach {
            // Each interceptor sees the raw response, which may be null; nothing reaches the
            // observer from here.
            it.onFinish(response)
        }
    }

}
