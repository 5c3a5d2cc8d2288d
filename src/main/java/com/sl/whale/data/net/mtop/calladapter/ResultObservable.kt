/*
 * Supplies the synchronous MTop path for an Rx observable. createObservable wraps the original
 * call in CallExecuteObservable. executeRequest registers an ObserverCallback, through
 * WhaleMTopCallbackAdapter, on the business and runs syncRequest. The callback emits a success as
 * onNext followed by onComplete and forwards errors to onError.
 */
package com.sl.whale.data.net.mtop.calladapter

import com.sl.whale.data.net.mtop.adapter.BaseMtopCallback
import com.sl.whale.data.net.mtop.callback.WhaleMTopCallbackAdapter
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Response

/**
 *
 * 功能描述 ：处理请求
 */
internal class ResultObservable<T>(
    mTopOption: IMTopApiOption?,
    responseType: Type,
    originalCall: Call<T>
) : BaseMtopObservable<T>(mTopOption, responseType, originalCall) {

    override fun createObservable(): Observable<Response<T>> {
        return CallExecuteObservable(originalCall)
    }

    public override fun executeRequest(observer: Observer<in Response<T>>) {
        val callback = ObserverCallback<T>(cloneCall, observer, interceptors)
        val adapter = WhaleMTopCallbackAdapter<T>(responseType, callback)
        val listener = business?.registerListener(adapter)
        listener?.syncRequest()
    }

    private class ObserverCallback<T>(
        originalCall: Call<T>,
        observer: Observer<in Response<T>>,
        interceptors: MutableList<out IWhaleMTopConnectInterceptor>
    ) : BaseMtopCallback<T>(originalCall, observer, interceptors) {
        /**
         * Reads the base class's call, which executeRequest supplies as cloneCall.
         */
        private val originalCall: Call<T> get() = call

        private var hasCompleted = false

        /**
         * Each emission is skipped once the call is canceled. hasCompleted tells where a throw
         * came from. A throw from onComplete goes to RxJavaPlugins, since the stream has already
         * ended. A throw from onNext becomes onError unless the call is canceled.
         */
        override fun dispatchSuccess(response: Response<T>) {
            try {
                if (!originalCall.isCanceled()) {
                    observer.onNext(response)
                }
                if (!originalCall.isCanceled()) {
                    hasCompleted = true
                    observer.onComplete()
                }
            } catch (error: Throwable) {
                Exceptions.throwIfFatal(error)
                if (hasCompleted) {
                    RxJavaPlugins.onError(error)
                } else if (!originalCall.isCanceled()) {
                    try {
                        observer.onError(error)
                    } catch (inner: Throwable) {
                        Exceptions.throwIfFatal(inner)
                        RxJavaPlugins.onError(CompositeException(error, inner))
                    }
                }
            }
        }

        override fun dispatchError(throwable: Throwable) {
            // Errors reach the observer without the cancel check that successes get.
            observer.onError(throwable)
        }
    }
}
