/*
 * A favorites list without a header, used for picking emotions. The first fetch serves the list
 * passed in through updateDataList, with no network call. Later fetches go through fetchData, and
 * they also post whether the result is empty. toggleSelect flips a bean's faved flag, replaces the
 * bean in the list and republishes whether anything is selected. getSelectedIds collects the url
 * field of the selected beans. updateDataList must be called before the first load, or that load
 * shows an empty list.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean

/**
 * 表情收藏
 */
class WhaleGroupFavedEmotionViewModel : EmotionFavViewModel() {

    //是否已选
    val hasSelectedLiveData = MutableLiveData<Boolean>()
    //列表是否为空
    val emptyStateLiveData = MutableLiveData<Boolean>()

    private var dataList: java.util.ArrayList<Any> = ArrayList()
    /**
     * Stays false until the first fetchPage, so only that first call serves dataList.
     */
    private var firstLoadDone = false

    init {
        hasSelectedLiveData.postValue(false)
    }

    fun toggleSelect(data: WhaleGroupFavedEmotionBean) {
        data.faved = !data.faved
        dataManager.replaceItem(data)
        val selectedIds = getSelectedIds()
        // Recomputed over the whole list, so deselecting the last selected item posts false.
        hasSelectedLiveData.postValue(!selectedIds.isEmpty())
    }

    override fun getPagingViewModel(): PagingDataFetcher<Any> {
        return FavedEmotionFetcher()
    }

    fun updateDataList(data: java.util.ArrayList<Any>) {
        dataList = data
    }

    override fun getHeaderItem(): Any? {
        return null
    }

    fun getSelectedIds(): java.util.ArrayList<String> {
        val result = ArrayList<String>()
        dataManager.dataList.forEach {
            if (it is WhaleGroupFavedEmotionBean && it.faved) {
                // url holds emoticonId, following the mapping in buildItems.
                result.add(it.url)
            }
        }
        return result
    }

    override fun onRefresh() {
        super.onRefresh()
        val selectedIds = getSelectedIds()
        // Selection state is republished after the empty event triggers a refresh.
        hasSelectedLiveData.postValue(!selectedIds.isEmpty())
    }

    inner class FavedEmotionFetcher : PagingDataFetcher<Any>() {
        override fun fetchPage(req: Any?, page: Int, subscriber: PagingCallback) {
            if (firstLoadDone) {
                fetchData(this, subscriber, onLoaded = {
                    emptyStateLiveData.postValue(it.isEmpty())
                })
            } else {
                firstLoadDone = true
                markEnd()
                // The first load is marked as the end and delivered in one go from the supplied
                // list.
                subscriber.onNext(dataList)
                subscriber.onComplete()
            }
        }
    }

}
