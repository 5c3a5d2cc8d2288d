/*
 * Declares the Retrofit calls that publish a work and fetch a song's background list. Each returns
 * an RxJava Observable of BaseResp.
 */
package com.sl.whale.module.produce.record.repo

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.publish.pickbg.BgListResp
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiPublishService {
    /**
     * publish and publishSplitWork send each map entry as a form field, so the caller builds the
     * whole request body. Only publish has no totalUrl header.
     */
    @POST("v2/UserUpload/PublishVideo")
    @FormUrlEncoded
    fun publish(@FieldMap params: HashMap<String, Any>): Observable<BaseResp<WhalePublishResp>>

    @Headers("totalUrl:1")
    @POST("mtop.ep.appServer.v2.UserUpload.PublishSplitVideo")
    @FormUrlEncoded
    fun publishSplitWork(@FieldMap params: HashMap<String, Any>): Observable<BaseResp<WhalePublishResp>>

    /**
     * When a Kotlin caller omits bkgId, 0 is sent as its query value.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.song.songservice.getsongbase")
    fun getBgList(@Query("songId") songId: Long, @Query("bkgId") bkgId: Long = 0L): Observable<BaseResp<BgListResp>>
}
