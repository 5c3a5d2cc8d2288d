/*
 * Retrofit endpoints for the work feed, each returning an RxJava Observable of BaseResp: a paged
 * recommendation list, a share-count increment and a single product's detail.
 */
package com.sl.whale.module.feed.list.work.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.SingleVideoResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiWorkFeedService {

    /**
     * biz and followModel have Kotlin defaults, but whaleBandEnable has none, so every caller must
     * pass it.
     */
    @GET("/api/v1/recommend/solo/")
    fun loadWorkFeed(@Query("biz") biz: String? = "",
                     @Query("page_num") page: Int,
                     @Query("page_size") pageSize: Int,
                     @Query("followmodel") followModel: Int = 0,
                     @Query("whaleBandEnable") whaleBandEnable: Int)
            : Observable<BaseResp<ArrayList<UserWorkResp>>>

    /**
     * Only this call sets the totalUrl header, and its path is an mtop method name rather than a
     * slash path.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.increasesharecount")
    fun increaseShareCount(@Query("productId") productId: Long): Observable<BaseResp<Any>>

    @GET("/production/productservice/getproducdetail")
    fun loadSingleWork(@Query("productId") productId: String,
                       @Query("actionFrom") actionFrom: String): Observable<BaseResp<SingleVideoResp>>

}
