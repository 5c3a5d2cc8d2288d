package com.sl.whale.module.produce.jingband.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.jingband.model.JingBandGenreApiModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Retrofit interface with two RxJava queries to the same genre-info path, each taking comma-free
 * id strings as songIds and genreIds and sending the totalUrl header.
 */
interface ApiJingBandService {
    @GET("mtop.whale.song.whaleband.getgenreinfo")
    @Headers("totalUrl:1")
    fun getGenreInfo(
        @Query("songIds") songIds: String,
        @Query("genreIds") genreIds: String
    ): Observable<BaseResp<JingBandGenreApiModel>>


    /**
     * Same path, header and parameters as getGenreInfo; only the body type it is parsed into,
     * JingEasyGenreResp, differs.
     */
    @GET("mtop.whale.song.whaleband.getgenreinfo")
    @Headers("totalUrl:1")
    fun getEasyGenreInfo(
        @Query("songIds") songIds: String,
        @Query("genreIds") genreIds: String
    ): Observable<BaseResp<JingEasyGenreResp>>


}
