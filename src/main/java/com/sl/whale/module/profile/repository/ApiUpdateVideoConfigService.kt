/*
 * Declares Retrofit GET calls that change settings on a user's work: privacy, danmu, split and
 * chorus limits, pinning, and removing or pinning a work inside a topic. Every method carries the
 * header "totalUrl:1" and sends all of its values as query parameters. Each returns an RxJava
 * Observable, so no request is made until it is subscribed. topFromTopic and cancelTopFromTopic
 * call the same endpoint and differ only in the default option, 1 or 0. Passing option explicitly
 * overrides that default. updateDuetConfig passes a LongArray, which Retrofit sends as one
 * repeated videoIds parameter per element.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.share.model.resp.UpdateVideoTopResp
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ApiUpdateVideoConfigService {

    /**
     * The Kotlin names differ from the wire names: videoID goes out as productId, and type goes
     * out as privacy.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.updateproductprivacy")
    fun updateVideoPrivacy(
        @Query("productId") videoID: Long,
        @Query("privacy") type: Int
    ): Observable<BaseResp<ProductStatusResp>>

    /**
     * The effect argument is sent as danmuOpen, and the video is identified by videoId rather than
     * productId.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.updatevideodanmuopen")
    fun updateVideoBarrageConfig(
        @Query("videoId") videoID: Long,
        @Query("danmuOpen") effect: Int
    ): Observable<BaseResp<ProductStatusResp>>

    /**
     * 对作品视频单独设置
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.setsplitlimit")
    fun setVideoSeparateOpen(
        @Query("productId") productId: Long,
        @Query("type") type: Int
    ): Observable<BaseResp<Any>>

    /**
     * @param videoId 视频 ID
     * @param isTop   是否置顶 (0:否，1:是)
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.updatevideotop")
    fun updateVideoTop(
        @Query("videoId") videoId: Long,
        @Query("isTop") isTop: Int
    ): Observable<BaseResp<UpdateVideoTopResp>>

    /**
     * @param videoIds  视频ids
     * @param type      设置类型 0-关闭，1-开启
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.setchoruslimit")
    fun updateDuetConfig(
        @Query("type") type: Int,
        @Query("videoIds") videoIds: LongArray
    ): Observable<BaseResp<ProductStatusResp>>

    /**
     * Sends productId and topicId so that the work is taken out of that topic. The result body is
     * untyped, so callers only get BaseResp status from it.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.topicservice.removetopicproduct")
    fun removeVideoFromTopic(
        @Query("productId") productId: Long,
        @Query("topicId") topicId: Long
    ): Observable<BaseResp<Any>>

    /**
     * 置顶
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.topicservice.setproducttop")
    fun topFromTopic(
        @Query("productId") productId: Long,
        @Query("topicId") topicId: Long, // 动态Id
        @Query("option") option: Int = 1  // 置顶/取消置顶
    ): Observable<BaseResp<Any>>

    /**
     * 取消置顶
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.topicservice.setproducttop")
    fun cancelTopFromTopic(
        @Query("productId") productId: Long,
        @Query("topicId") topicId: Long, // 动态Id
        @Query("option") option: Int = 0  // 置顶/取消置顶
    ): Observable<BaseResp<Any>>
}
