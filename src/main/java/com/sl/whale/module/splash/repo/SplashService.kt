package com.sl.whale.module.splash.repo

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.splash.model.AdTail
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 开机闪屏页
 */
interface SplashService {

    /**
     * 获取插屏广告
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.common.epgetconfigservice.getlaunchresource")
    fun getAdTail(@Query("width") width: Int, @Query("height") height: Int): Observable<BaseResp<AdTail>>
}
