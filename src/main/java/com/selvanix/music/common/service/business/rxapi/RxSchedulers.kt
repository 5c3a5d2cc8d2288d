package com.selvanix.music.common.service.business.rxapi

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Thread switches shared by the API layer: work on a background scheduler, results on the main thread.
 */
object RxSchedulers {

    /** Subscribes on the io scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T> ioThenMain(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /** For network calls: the same io scheduler (network work blocks), results on the main thread. */
    @JvmStatic
    fun <T> networkThenMain(): ObservableTransformer<T, T> {
        return ioThenMain()
    }
}
