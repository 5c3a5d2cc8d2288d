/*
 * Declares two Retrofit calls used after publishing: one loads a single work's details by
 * productId, and one checks whether a popup should show for a video id.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.SingleVideoResp
import com.sl.whale.module.profile.model.resp.CheckPopAfterPushResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiAfterPublishRxService {
    /**
     * When actionFrom is omitted, an empty string is passed, so the query still carries
     * "actionFrom=" with no value.
     */
    @GET("/production/productservice/getproducdetail")
    fun loadSingleWork(
        @Query("productId") productId: String,
        @Query("actionFrom") actionFrom: String = "",
    ): Observable<BaseResp<SingleVideoResp>>

    @GET("v2/KolUser/checkPopAfterPush")
    fun checkPopAfterPush(
        @Query("video_id") videoId: Long
    ): Observable<BaseResp<CheckPopAfterPushResp>>

}
