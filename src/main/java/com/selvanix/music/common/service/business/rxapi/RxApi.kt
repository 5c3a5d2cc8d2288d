package com.selvanix.music.common.service.business.rxapi

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import io.reactivex.Observable

/**
 * Runs an API observable: subscribed on the io scheduler, results delivered to the [RxSubscriber] on the
 * main thread. With a scope that is a [LifecycleOwner] (activity, fragment) the call is dropped when
 * the scope is destroyed.
 */
object RxApi {

    @JvmStatic
    fun <T> execute(observable: Observable<T>, subscriber: RxSubscriber<in T>) {
        observable.compose(RxSchedulers.ioThenMain<T>()).subscribe(subscriber)
    }

    @JvmStatic
    fun <T> execute(scope: Any?, observable: Observable<T>, subscriber: RxSubscriber<in T>) {
        execute(observable, subscriber)
        if (scope is LifecycleOwner) {
            val lifecycle = scope.lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                subscriber.dispose()
                return
            }
            lifecycle.addObserver(object : GenericLifecycleObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        subscriber.dispose()
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }
}
