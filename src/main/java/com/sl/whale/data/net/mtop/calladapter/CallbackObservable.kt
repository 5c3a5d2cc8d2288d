/*
 * Callback-based MTop observable. executeRequest wraps an ObserverCallback in a
 * WhaleMTopCallbackAdapter, registers it on the prepared MtopBusiness and starts the request,
 * while the fallback path uses CallEnqueueObservable on the original call. ObserverCallback sends
 * one onNext then onComplete, or one onError. It checks the cloned call's canceled flag before
 * each signal, so a disposed subscriber gets nothing.
 */
package com.sl.whale.data.net.mtop.calladapter

import com.sl.whale.data.net.mtop.adapter.BaseMtopCallback
import com.sl.whale.data.net.mtop.callback.WhaleMTopCallbackAdapter
import com.sl.whale.data.net.mtop.callback.WhaleMTopRespCallback
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import io.reactivex.Observable
import io.reactivex.Observer
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Response

class CallbackObservable<T>(option: IMTopApiOption?, responseType: Type, originalCall: Call<T>) : BaseMtopObservable<T>(option, responseType, originalCall) {
    override fun createObservable(): Observable<Response<T>> {
        return CallEnqueueObservable(originalCall)
    }

    override fun executeRequest(observer: Observer<in Response<T>>) {
        val listener: WhaleMTopRespCallback<T> = ObserverCallback(cloneCall, observer, interceptors)

        val callbackAdapter: WhaleMTopCallbackAdapter<T> = WhaleMTopCallbackAdapter(responseType, listener) as WhaleMTopCallbackAdapter<T>

        // If business is null, registerListener and startRequest are skipped by the safe calls and
        // the observer gets no further signal.
        val mtopResponse = business?.registerListener(callbackAdapter)
        mtopResponse?.startRequest()
    }

    private class ObserverCallback<T>(call: retrofit2.Call<T>,
                                      observable: io.reactivex.Observer<in Response<T>>,
                                      interceptors: MutableList<out IWhaleMTopConnectInterceptor>) : BaseMtopCallback<T>(call, observable, interceptors) {
        /**
         * Set just before onComplete so that a throw from onComplete goes to RxJavaPlugins instead
         * of a second terminal onError.
         */
        private var completed: Boolean = false
        override fun dispatchSuccess(data: Response<T>) {
            if (!call.isCanceled) {
                try {
                    observer.onNext(data)

                    // Rechecked because onNext may have disposed the stream.
                    if (!call.isCanceled) {
                        completed = true
                        observer.onComplete()
                    }
                } catch (t: Throwable) {
                    if (completed) {
                        io.reactivex.plugins.RxJavaPlugins.onError(t)
                    } else if (!call.isCanceled) {
                        try {
                            observer.onError(t)
                        } catch (inner: Throwable) {
                            io.reactivex.exceptions.Exceptions.throwIfFatal(inner)
                            // Both failures are kept in a CompositeException because the observer
                            // cannot take another terminal event.
                            io.reactivex.plugins.RxJavaPlugins.onError(io.reactivex.exceptions.CompositeException(t, inner))
                        }

                    }
                }

            }

        }

        override fun dispatchError(throwable: Throwable) {
            if (!call.isCanceled) {
                try {
                    observer.onError(throwable)
                } catch (inner: Throwable) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(inner)
                    io.reactivex.plugins.RxJavaPlugins.onError(io.reactivex.exceptions.CompositeException(throwable, inner))
                }

            }

        }

    }
}
