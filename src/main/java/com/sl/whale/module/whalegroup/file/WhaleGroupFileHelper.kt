/*
 * Deletes a file by building an Observable whose subscribe step calls FileUtil.deleteFile. The
 * Observable is composed with RxSchedulers.ioThenMain and subscribed with an observer that only
 * prints errors. Callers get no result back.
 */
package com.sl.whale.module.whalegroup.file

import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.util.FileUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object WhaleGroupFileHelper {
    fun deleteFile(path: String) {
        Observable.create(PathDeleteSubscriber(path)).compose(RxSchedulers.ioThenMain()).subscribe(ErrorLoggingObserver())
    }

    class PathDeleteSubscriber(private val path: String) : ObservableOnSubscribe<Any> {
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            FileUtil.deleteFile(path)
            // Emits a placeholder item before completing; if FileUtil.deleteFile throws, RxJava
            // routes the exception to onError instead.
            emitter.onNext(Object())
            emitter.onComplete()
        }

    }

    class ErrorLoggingObserver : Observer<Any> {
        override fun onComplete() {}
        override fun onNext(t: Any) {}
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }
        override fun onSubscribe(d: Disposable) {}

    }
}
