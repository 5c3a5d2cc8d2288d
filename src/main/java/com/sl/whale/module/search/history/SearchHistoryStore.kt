/*
 * Keeps search history as a string list in memory and as JSON in a config file under one key,
 * shared through a lazy singleton. Saving prepends, trims to eight and writes; loading rereads the
 * file into the same list; the async method deletes the file.
 */
package com.sl.whale.module.search.history

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.manager.file.WhaleConfigFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class SearchHistoryStore private constructor() {

    companion object {

        fun create(): SearchHistoryStore {
            return SearchHistoryStore()
        }

        /**
         * Built on the first getInstance() call; create() stays public and returns separate
         * stores.
         */
        private val sharedStore: SearchHistoryStore by lazy { create() }

        @JvmStatic
        fun getInstance(): SearchHistoryStore = sharedStore
    }

    private var historyList: ArrayList<String> = ArrayList()
    private val cacheKey: String = "history"

    private class StringListType : TypeToken<ArrayList<String>>()

    fun saveHistory(list: ArrayList<String>) {
        /**
         * New entries lead in their given order and duplicates are kept: 6 stored plus 3 new gives
         * 9, trimmed to the newest 8.
         */
        historyList.addAll(0, list)
        val list = ArrayList(historyList)
        if (list.size > 8) {
            historyList.clear()
            historyList.addAll(list.subList(0, 8))
        }
        WhaleConfigFileManager.registerDirectory().saveFile(cacheKey, WhaleFileType.FILE_TYPE_NULL, Gson().toJson(historyList))
    }


    fun loadHistory(): ArrayList<String> {
        val json = WhaleConfigFileManager.registerDirectory().readFile(cacheKey, WhaleFileType.FILE_TYPE_NULL)
        historyList.clear()
        try {
            historyList.addAll(Gson().fromJson(json, StringListType().type))
        } catch (e: Exception) {
        }
        // Hands out the store's own list, not a copy; if parsing throws, the list stays empty.
        return historyList
    }

    /**
     * 异步删除历史记录文件
     */
    @SuppressLint("CheckResult")
    fun persistHistoryAsync() {
        Observable.create(
                ObservableOnSubscribe<String> {
                    // Only the file goes; historyList keeps its entries.
                    WhaleConfigFileManager.registerDirectory().deleteFile(cacheKey, WhaleFileType.FILE_TYPE_NULL)
                })
                .compose(RxSchedulers.ioThenMain())
                .subscribe(NoOpConsumer)
    }

    private object NoOpConsumer : Consumer<String> {
        override fun accept(o: String) {
        }
    }


}
