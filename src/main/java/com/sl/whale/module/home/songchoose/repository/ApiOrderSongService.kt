/*
 * Retrofit interface for the paged hot-rank and recommended song lists. Both calls take the same
 * query parameters and return BaseResp<WhaleOrderSongResp>, with a one-hour cache header.
 */
package com.sl.whale.module.home.songchoose.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleOrderSongResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiOrderSongService {

    /**
     * page_size and page_num go into the query string. A reply may be served from cache for 3600
     * seconds.
     */
    @GET("/api/v1/rank/song")
    @Headers("Cache-Control: public,max-age=${3600}")
    fun getHotSongList(@Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<WhaleOrderSongResp>>

    @GET("/api/v1/recommend/song")
    @Headers("Cache-Control: public,max-age=${3600}")
    fun getRecommendSongList(@Query("page_size") pageSize: Int, @Query("page_num") pageNum: Int): Observable<BaseResp<WhaleOrderSongResp>>
}
