/*
 * Retrofit interface for the activity-banner config call, which returns an Observable of
 * BaseResp<WhaleBannerItemResp>.
 */
package com.sl.whale.module.home.songchoose.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleBannerItemResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers

interface ApiBannerService {

    /**
     * max-age=3600 lets an HTTP cache serve the same banners for up to an hour.
     */
    @Headers("Cache-Control: public,max-age=${3600}", "totalUrl:1")
    @GET("mtop.whale.common.epgetconfigservice.getactivitybanner")
    fun getBanners() : Observable<BaseResp<WhaleBannerItemResp>>
}
