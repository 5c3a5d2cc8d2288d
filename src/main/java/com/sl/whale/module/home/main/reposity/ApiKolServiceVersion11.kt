/*
 * Declares the same encodeTokenKey request as ApiKolService.getKolWorksPassword, adds a shareType
 * query parameter, and returns an Observable of the encoded result wrapped in BaseResp.
 */
package com.sl.whale.module.home.main.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.main.model.KolEncodeResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiKolServiceVersion11 {
    @GET("mtop.whale.common.epgetconfigservice.encodeTokenKey")
    @Headers("totalUrl:1")
    fun getKolWorksPassword(
        @Query("channel") channel: Int,
        @Query("shareId") dynamicId: Long,
        @Query("shareType") shareType: Int
    ): Observable<BaseResp<KolEncodeResp>>
}
