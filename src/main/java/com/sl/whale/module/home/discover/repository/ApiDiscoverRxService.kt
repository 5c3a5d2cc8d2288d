/*
 * Declares Retrofit endpoints for the discover screen, each returning an RxJava Observable of
 * BaseResp around its payload: banners for a page type, a slice of recommended topics, and a page
 * of one topic's songs.
 */
package com.sl.whale.module.home.discover.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.discover.repository.resp.BannerApiResp
import com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp
import com.sl.whale.module.home.discover.repository.resp.WhaleTopicOrderSongResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiDiscoverRxService {

    /**
     * pageType goes in the URL query; the Cache-Control header permits a cached reply up to 3600
     * seconds old.
     */
    @GET("mtop.whale.common.epbannerservice.getbannerlist")
    @Headers("Cache-Control: public,max-age=3600,strategy=0", "totalUrl:1")
    fun getBannerList(@Query("pageType") bannerType: String): Observable<BaseResp<BannerApiResp>>


    /**
     * offset and limit are form-encoded as start and length in the POST body.
     */
    @POST("v2/UserTopic/RecommentTopicList")
    @FormUrlEncoded
    @Headers("Cache-Control: public,max-age=3600,strategy=1")
    fun getRecommentTopicList(@Field("start") offset: Int, @Field("length") limit: Int): Observable<BaseResp<ArrayList<RecommentTopicResp>>>

    @POST("mtop.whale.song.songservice.gettopicsongs")
    @FormUrlEncoded
    @Headers("totalUrl:1")
    fun getTopicSongs(@Field("page") page: Int, @Field("pageSize") pageSize: Int, @Field("topicId") topicId: Int): Observable<BaseResp<WhaleTopicOrderSongResp>>

}
