/*
 * Declares the Retrofit call that fetches one page of recommended users, wrapped in BaseResp and
 * emitted as an RxJava Observable.
 */
package com.sl.whale.module.userrecommend.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.userrecommend.model.resp.UserRecommendResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The Cache-Control header lets a response be reused for up to 3600 seconds; paging goes through
 * page_size and page_num.
 */
interface ApiUserRecommendService {

    /**
     * 获取推荐用户
     */
    @Headers("Cache-Control: public,max-age=3600")
    @GET("/api/v3/recommend/follow/user")
    fun getRecommendUserList(
        @Query("userid") userid: String,
        @Query("usertoken") usertoken: String,
        @Query("gender") gender: Int,
        @Query("page_size") page_size: Int,
        @Query("page_num") page_num: Int
    ): Observable<BaseResp<List<UserRecommendResp>>>

}
