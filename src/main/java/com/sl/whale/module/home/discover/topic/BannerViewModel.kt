/*
 * Loads the "topic" banner list once per loadBanners call and publishes it through the banners
 * LiveData. The request runs through RxApi with this context as its owner, and only a successful
 * response whose data and bannerList are both present updates the LiveData.
 */
package com.sl.whale.module.home.discover.topic

import android.arch.lifecycle.MutableLiveData

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.discover.repository.ApiDiscoverRxService
import com.sl.whale.module.home.discover.repository.resp.BannerApiResp
import com.sl.whale.module.home.discover.repository.resp.BannerResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext

class BannerViewModel : KtxContext() {

    private val apiService = ApiServiceFactory.getInstance().create(ApiDiscoverRxService::class.java)

    val banners: MutableLiveData<ArrayList<BannerResp>> = MutableLiveData()

    fun loadBanners() {
        RxApi.execute<BaseResp<BannerApiResp>>(this,
                apiService.getBannerList(bannerType = "topic"),
                object : WhaleRxSubscriber<BaseResp<BannerApiResp>>() {
                    override fun success(resp: BaseResp<BannerApiResp>?) {
                        super.success(resp)
                        resp?.also {
                            it.data?.also { data ->
                                data.bannerList?.also {
                                    // setValue must be called on the main thread; a missing data
                                    // or bannerList leaves the previous value in place rather than
                                    // clearing it.
                                    banners.setValue(it)
                                }
                            }
                        }
                    }
                })
    }


}
