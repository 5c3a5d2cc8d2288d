/*
 * Loads song-choose banners from ApiBannerService and exposes them through two live data fields:
 * stateLiveData for loading, success and error, and bannerList for the display beans. loadBanners
 * posts Loading, runs the request through RxApi bound to this context, and on success converts the
 * raw info items with buildBannerItems.
 */
package com.sl.whale.module.home.songchoose.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleBannerInfoItemResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleBannerItemResp
import com.sl.whale.module.home.songchoose.repository.ApiBannerService
import com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean1
import com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean2
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout.State
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleBannerViewModel : KtxContext() {

    private var apiService = ApiServiceFactory.getInstance().let {
        it.create(ApiBannerService::class.java)
    }

    val bannerList = MutableLiveData<List<Any>>()
    val stateLiveData = MutableLiveData<State>()

    private val tag = "WhaleBannerViewModel"

    fun loadBanners() {
        stateLiveData.postValue(State.Loading)
        // Every update here uses postValue, which accepts calls from any thread.
        RxApi.execute(this, apiService.getBanners(), object : RxSubscriber<BaseResp<WhaleBannerItemResp>>() {
            override fun success(data: BaseResp<WhaleBannerItemResp>?) {
                LogTrack.logWithTag(tag, JSON.toJSONString(data))
                // If the response, its data or its info list is null, nothing is posted and
                // stateLiveData stays at Loading.
                data?.data?.info?.let {
                    val list = buildBannerItems(it)
                    stateLiveData.postValue(State.INIT)
                    // An empty result still switches the state to INIT but leaves bannerList at
                    // its previous value.
                    if (!CollectionUtil.isEmpty(list)) {
                        bannerList.postValue(list)
                        LogTrack.logWithTag(tag, JSON.toJSONString(list))
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                stateLiveData.postValue(State.Error)
            }
        })
    }

    /**
     * Keeps input order; type "1" becomes WhaleBannerBean1 and "2" becomes WhaleBannerBean2, each
     * added only if isLegalData accepts it. Any other bannerType is dropped, so three items typed
     * 1, 3 and 2 give two beans.
     */
    private fun buildBannerItems(list: ArrayList<WhaleBannerInfoItemResp>): List<Any> {
        return mutableListOf<Any>().apply {
            list.forEach {
                when (it.bannerType) {
                    "1" -> {
                        val banner1Bean = WhaleBannerBean1()
                        banner1Bean.data = it
                        if (banner1Bean.isLegalData()) {
                            add(banner1Bean)
                        }
                    }
                    "2" -> {
                        val banner2Bean = WhaleBannerBean2()
                        banner2Bean.data = it
                        if (banner2Bean.isLegalData()) {
                            add(banner2Bean)
                        }
                    }
                }
            }
        }
    }

}
