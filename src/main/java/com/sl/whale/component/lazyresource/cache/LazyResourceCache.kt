/*
 * Stores and removes lazy resource rows through the Room DAO. insert and delete run on an IO
 * scheduler inside a one-shot Observable, and their results are dropped in an empty main-thread
 * consumer. queryAll calls the DAO directly. delete also removes the resource's local file after
 * its row. One shared instance is created lazily.
 */
package com.sl.whale.component.lazyresource.cache

import android.annotation.SuppressLint

import com.sl.whale.component.lazyresource.model.LazyResource
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDatabase
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class LazyResourceCache {
    @SuppressLint("CheckResult")
    fun insert(lazyResource: LazyResource) {
        Observable.create(ObservableOnSubscribe<Long> {
            WhaleDatabase.getInstance(ContextUtil.getContext()).lazyResourceDao().insert(lazyResource)
            it.onNext(1)
        })
                .compose(RxSchedulers.ioThenMain())
                .subscribe(Consumer {

                })
    }

    /**
     * Blocks the calling thread for the query, because unlike insert and delete it does not switch
     * schedulers.
     */
    fun queryAll(): List<LazyResource> {
        return WhaleDatabase.getInstance(ContextUtil.getContext()).lazyResourceDao().getAllResource()
    }

    @SuppressLint("CheckResult")
    fun delete(lazyResource: LazyResource) {
        Observable.create(ObservableOnSubscribe<Long> {
            WhaleDatabase.getInstance(ContextUtil.getContext()).lazyResourceDao().delete(lazyResource)
            //  删除本地文件
            FileUtil.deleteFile(lazyResource.localPath)
            it.onNext(1)
        })
                .compose(RxSchedulers.ioThenMain())
                .subscribe(Consumer {

                })
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share a single instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LazyResourceCache()
        }

    }
}
