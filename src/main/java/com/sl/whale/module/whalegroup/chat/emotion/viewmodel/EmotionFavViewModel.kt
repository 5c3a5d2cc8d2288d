/*
 * Base list helper for the user's favorite emotions, which loads everything in one request and
 * falls back to a local cache. The fetcher's fetchPage calls fetchData. On error the cached
 * response takes the place of the server one, and either way the response is turned into list
 * items with an optional header first, saved to cache, and reported through emptyLiveData.
 * Subclasses supply the header through getHeaderItem. The instance registers on the event bus when
 * it is constructed and unregisters in onCleared, and upload and empty events refresh the list.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.userrecommend.model.req.PageReq
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionEmptyEvent
import com.sl.whale.module.whalegroup.chat.emotion.event.WhaleGroupEmotionUploadListEvent
import com.sl.whale.module.whalegroup.chat.repository.EmotionRepository
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupUserEmotionListResp
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupLoadFooter
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收藏
 */
abstract class EmotionFavViewModel : BasePrefetchDataHelper<Any>() {
    private val repository = EmotionRepository()

    /**
     * Built once from the user id at construction, so a later change of user still reads and
     * writes the old key.
     */
    private val cacheKey = "KEY_FAV_EMOTION_" + UserManager.getInstance().getUserId()

    //为空数据显示
    val emptyLiveData = MutableLiveData<Boolean>()

    init {
        // The footer model is set before any page loads.
        dataManager.let {
            it.setFooterModel(WhaleGroupLoadFooter())
        }
        EventCenter2.getInstance().register(this)
    }

    override fun getPagingViewModel() = object : PagingDataFetcher<Any>() {
        override fun fetchPage(req: Any?, page: Int, subscriber: PagingCallback) {
            fetchData(this, subscriber)
        }
    }

    /**
     * 一次拉取全部收藏的表情，失败时读缓存
     */
    protected fun fetchData(fetcher: PagingDataFetcher<Any>, subscriber: PagingCallback, onLoaded:((data: ArrayList<Any>) ->Unit )? = null) {
        // Only page 1 with up to 300 items is requested; no other page is fetched here.
        RxApi.execute(this, repository.getUserEmotionList(PageReq().also {
            it.page = 1
            it.pageSize = 300
        }).onErrorReturn {
            // A failure becomes the cached response, so the subscriber sees a normal result. With
            // no cache the response is empty, which yields only the header, if there is one.
            loadCache()
        }.map {
            fetcher.markEnd()
            val result = buildItems(it)
            onLoaded?.invoke(result)
            // postValue allows this mapping to run off the main thread.
            emptyLiveData.postValue(isEmptyResult(result))
            result
        }, subscriber)
    }

    //有头部时, 只有头部也视为空
    private fun isEmptyResult(data: ArrayList<Any>): Boolean {
        // Example: with a header and 0 emotions the list has size 1 and counts as empty; with 1
        // emotion it has size 2 and does not.
        return if (getHeaderItem() == null) {
            data.isEmpty()
        } else {
            data.size <= 1
        }
    }

    private fun buildItems(it: WhaleGroupUserEmotionListResp?): ArrayList<Any> {
        val resultList = ArrayList<Any>()
        val headView = getHeaderItem()
        if (headView != null) {
            resultList.add(headView)
        }
        val emoticonList = it?.emoticonList
        emoticonList?.forEach { resp ->
            val bean = WhaleGroupFavedEmotionBean()
            // The fields are remapped: name takes the image url, url takes emoticonId, and index
            // and count take width and height. getSelectedIds reads url as the id.
            bean.name = resp.url
            bean.url = resp.emoticonId
            bean.index = resp.width
            bean.count = resp.height
            resultList.add(bean)
        }
        // This runs on cached data as well, which writes the same list back.
        saveToCache(it)
        return resultList
    }

    fun saveToCache(data: WhaleGroupUserEmotionListResp?) {
        val emoticonList = data?.emoticonList
        // Null or empty lists are not written, so an empty or failed load never clears stored
        // data.
        if (emoticonList != null && !emoticonList.isEmpty()) {
            WhaleSharePreference.getInstance().putStringForWhale(cacheKey, JSON.toJSONString(data))
        }
    }

    //读缓存
    fun loadCache(): WhaleGroupUserEmotionListResp {
        // Returns an empty response, never null, when nothing is stored, parsing fails or the JSON
        // has no list.
        val result = WhaleGroupUserEmotionListResp()
        try {
            val readResult = JSON.parseObject(
                    WhaleSharePreference.getInstance().getStringForWhale(cacheKey, ""),
                    WhaleGroupUserEmotionListResp::class.java
            )
            if (readResult != null) {
                if (readResult.emoticonList != null)
                    result.emoticonList = readResult.emoticonList
            }
        } catch (e: Exception) {
            //do nothing
        }
        return result
    }


    /**
     * Hook called after the empty event refreshes the list; it does nothing by default.
     */
    open fun onRefresh() {
    }

    abstract fun getHeaderItem(): Any?

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: WhaleGroupEmotionUploadListEvent) {
        //添加图片成功，拉取收藏列表
        dataManager.refresh()
        val emoticonList = event.uploadList?.emoticonList
        if (CollectionUtil.isNotEmpty(emoticonList)) {
            // The toast appears only when the uploaded list is not empty, but the refresh happens
            // every time.
            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_emotion_has_add_tip))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: WhaleGroupEmotionEmptyEvent) {
        //刷新收藏列表
        dataManager.refresh()
        this.onRefresh()
    }
}
