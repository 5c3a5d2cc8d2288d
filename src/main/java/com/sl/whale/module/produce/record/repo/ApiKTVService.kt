/*
 * Declares the Retrofit calls for loading a song's resources and uploading a voice recording. Each
 * call returns an RxJava Observable that emits a single BaseResp wrapper, and the request is sent
 * only when a caller subscribes. Both calls carry the same totalUrl header.
 */
package com.sl.whale.module.produce.record.repo

import com.sl.whale.data.api.BaseResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getSongDetail sends its three values as query parameters, and Retrofit leaves a null
 * graphVersion out of the URL. pushPureVoice form-encodes all eleven fields. The Retrofit instance
 * that builds this interface needs an RxJava call adapter.
 */
interface ApiKTVService {
    /**
     *获取分歌资源
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.song.songservice.getsongdetail")
    fun getSongDetail(@Query("songId") songId: Long,
                       @Query("bkgId") bkgId: Long,
                       @Query("graphVersion") graphVersion: String?
    ): Observable<BaseResp<KTVSongDetailApiResp>>

    /**
     * 上传纯人声
     *
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.production.productservice.pushpurevoice")
    fun pushPureVoice(@Field("fileMd5") fileMd5: String,
                       @Field("songId") songId: Long,
                       @Field("headset") headset: Int,
                       @Field("voiceLengthSec") voiceLengthSec: Long,
                       @Field("beginTime")beginTime: Long,
                       @Field("endTime") endTime: Long,
                       @Field("productId") productId: Long,
                       @Field("noZeroFill") noZeroFill: Long,
                       @Field("f0ShiftOriginal") f0ShiftOriginal: Long,
                       @Field("formatType") formatType: Long,
                       @Field("vocalOffset") vocalOffset: Long): Observable<BaseResp<Any>>

}
