/*
 * Declares a Retrofit call that posts a video ID as a form-encoded body and returns an Observable
 * of the couple info wrapped in BaseResp.
 */
package com.sl.whale.module.home.main.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.main.model.KOLCoupleInfoResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiKolCoupleRxService {

    /**
     * 获取情侣信息
     */
    @FormUrlEncoded
    @POST("/v2/KolUser/kolCoupleInfo")
    fun getKolCoupleInfo(
            @Field("video_id") videoId: Long
    ): Observable<BaseResp<KOLCoupleInfoResp>>
}
