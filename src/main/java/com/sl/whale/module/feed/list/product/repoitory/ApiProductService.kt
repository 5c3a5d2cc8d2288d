/*
 * Retrofit service for two shake requests: a drift-bottle shake that takes no parameters, and a
 * barrage-bottle shake for a given productId. Each returns an RxJava Observable of a BaseResp
 * wrapper and sends a totalUrl:1 header with its GET path.
 */
package com.sl.whale.module.feed.list.product.repoitory

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.model.ObtainDriftBottle
import com.sl.whale.module.feed.list.product.model.ShakeBarrageModel

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiProductService {
    /**
     * 作品漂流瓶摇一摇
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.product.invite.shakeproduct")
    fun obtainDriftBottle(): Observable<BaseResp<ObtainDriftBottle>>

    /**
     * 弹幕瓶子摇一摇
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.danmu.bottle.shakedanmubottle")
    fun shakeBarrage(@Query("productId") productId : String): Observable<BaseResp<ShakeBarrageModel>>
}
