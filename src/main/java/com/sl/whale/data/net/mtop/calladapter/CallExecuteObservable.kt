/*
 * Blocking counterpart of CallEnqueueObservable: execute runs on the subscribing thread, so the
 * caller chooses the thread with subscribeOn. Cancellation is checked before each emission, so a
 * disposed subscriber gets no further events.
 */
package com.sl.whale.data.net.mtop.calladapter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.Call
import retrofit2.Response

/**
 * Runs a copy of the call synchronously on subscription and emits its response, then completes.
 */
internal class CallExecuteObservable<T>(private val originalCall: Call<T>) : Observable<Response<T>>() {
    override fun subscribeActual(observer: Observer<in Response<T>>) {
        val call = originalCall.clone()
        observer.onSubscribe(CallDisposable(call))
        if (call.isCanceled) {
            return
        }
        var terminated = false
        try {
            val response = call.execute()
            if (!call.isCanceled) {
                observer.onNext(response)
            }
            if (!call.isCanceled) {
                terminated = true
                observer.onComplete()
            }
        } catch (t: Throwable) {
            // Fatal errors such as VirtualMachineError are rethrown at once rather than delivered.
            Exceptions.throwIfFatal(t)
            if (terminated) {
                RxJavaPlugins.onError(t)
            } else if (!call.isCanceled) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }
    }

    /**
     * Also used by CallEnqueueObservable. Disposing cancels the Retrofit call, and isDisposed
     * mirrors the call's cancelled flag.
     */
    internal class CallDisposable(private val call: Call<*>) : Disposable {
        override fun dispose() {
            call.cancel()
        }

        override fun isDisposed(): Boolean = call.isCanceled
    }
}
