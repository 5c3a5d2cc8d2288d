/*
 * Provides an Observable source that copies a file and then emits the target path once before
 * completing. All of this runs on the subscribing thread.
 */
package com.sl.whale.module.whalegroup.edit.ui

import com.sl.whale.manager.WhaleFileManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SaveFileOnSubscribe(private val sourcePath: String,
                                   private val targetPath: String) : ObservableOnSubscribe<String> {

    override fun subscribe(it: ObservableEmitter<String>) {
        // If the copy throws, Observable.create passes the exception to onError, and no path is
        // emitted.
        WhaleFileManager.instance.copyFile(sourcePath, targetPath)
        it.onNext(targetPath)
        it.onComplete()
    }
}
