/*
 * Adapts an asynchronous Retrofit call to an RxJava Observable. Each subscription clones the call,
 * so one Call object can serve many subscribers, and gives the observer a disposable that cancels
 * that clone before enqueuing it. The callback forwards the response as onNext then onComplete, or
 * a failure as onError. Once the call is cancelled, no further events are sent.
 */
package com.sl.whale.data.net.mtop.calladapter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues a copy of the call on subscription and emits its response from the call's callback, then
 * completes.
 */
internal class CallEnqueueObservable<T>(private val originalCall: Call<T>) : Observable<Response<T>>() {
    override fun subscribeActual(observer: Observer<in Response<T>>) {
        val call = originalCall.clone()
        observer.onSubscribe(CallExecuteObservable.CallDisposable(call))
        // The observer may dispose inside onSubscribe; in that case the call is never enqueued.
        if (call.isCanceled) {
            return
        }
        call.enqueue(object : Callback<T> {
            // Set just before onComplete, so a throw from onComplete goes to the global RxJava
            // handler instead of producing a second terminal event.
            private var terminated = false

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (call.isCanceled) {
                    return
                }
                try {
                    observer.onNext(response)
                    if (!call.isCanceled) {
                        terminated = true
                        observer.onComplete()
                    }
                } catch (t: Throwable) {
                    if (terminated) {
                        RxJavaPlugins.onError(t)
                    } else if (!call.isCanceled) {
                        // An exception thrown from onNext reaches the observer as an error,
                        // through the same path as a network failure.
                        onFailure(call, t)
                    }
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (call.isCanceled) {
                    return
                }
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    Exceptions.throwIfFatal(inner)
                    // Reports both the original failure and the observer's own exception together,
                    // since the observer can no longer receive them.
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        })
    }
}
