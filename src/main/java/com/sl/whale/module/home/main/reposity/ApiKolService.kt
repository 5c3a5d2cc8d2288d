/*
 * Declares two Retrofit GET calls for KOL work passwords. getKolWorksPassword sends a channel and
 * a share ID to obtain an encoded key, and parseKolWorksPassword sends a shareKey back to decode
 * it. Both calls carry the totalUrl header and return Observables wrapped in BaseResp.
 */
package com.sl.whale.module.home.main.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.main.model.KOLDecodePasswordResp
import com.sl.whale.module.home.main.model.KolEncodeResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiKolService {
    @GET("mtop.whale.common.epgetconfigservice.encodeTokenKey")
    @Headers("totalUrl:1")
    fun getKolWorksPassword(
        @Query("channel") channel: Int,
        @Query("shareId") dynamicId: Long
    ): Observable<BaseResp<KolEncodeResp>>

    @GET("mtop.whale.common.epgetconfigservice.decodetokenkey")
    @Headers("totalUrl:1")
    fun parseKolWorksPassword(
        @Query("shareKey") shareKey: String
    ): Observable<BaseResp<KOLDecodePasswordResp>>

    companion object {
        // 虾米分享作品不存在
        const val FAILED_CODE_WORKS_NOT_EXIST = 600003
    }
}
