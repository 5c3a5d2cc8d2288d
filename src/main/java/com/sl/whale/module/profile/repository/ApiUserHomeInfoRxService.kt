/*
 * Declares Retrofit calls that back a user's home page: user info, the works list, a work's audio,
 * deleting a work, badges and the post-publish popup check. Each returns a cold RxJava Observable
 * of BaseResp.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.UserBadge
import com.sl.whale.module.profile.model.resp.AudioInfoResp
import com.sl.whale.module.profile.model.resp.CheckPopAfterPushResp
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.sl.whale.module.profile.model.resp.UserDetailResp
import com.sl.whale.module.profile.model.resp.UserInfoResp
import com.sl.whale.module.profile.model.resp.WorkListResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiUserHomeInfoRxService {
    /**
     * Uses the same path and query as ApiAfterPublishRxService.checkPopAfterPush, and returns the
     * same response type.
     */
    @GET("v2/KolUser/checkPopAfterPush")
    fun checkPopAfterPush(
        @Query("video_id") videoId: Long
    ): Observable<BaseResp<CheckPopAfterPushResp>>

    /**
     * Shares its endpoint with getUserDetailInfo, but this call takes the id as a String and
     * parses the reply as UserInfoResp.
     */
    @POST("/user/userservice/getuserinfo")
    @FormUrlEncoded
    fun getUserHomeInfo(
        @Field("targetUserId") targetUserId: String
    ): Observable<BaseResp<UserInfoResp>>

    /**
     * Sends targetUserId as a Long and parses the same endpoint's reply as UserDetailResp.
     */
    @POST("/user/userservice/getuserinfo")
    @FormUrlEncoded
    fun getUserDetailInfo(
        @Field("targetUserId") targetUserId: Long
    ): Observable<BaseResp<UserDetailResp>>

    /**
     * Paging uses start and length together with a lastId cursor, which matches WorkListResp's
     * lastId. Any of these fields left null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/production/productservice/getproductlist")
    fun getWorksList(
        @Field("targetUserId") targetUserId: String?,
        @Field("start") start: Int?,
        @Field("length") length: Int?,
        @Field("lastId") lastId: Long?
    ): Observable<BaseResp<WorkListResp>>

    /**
     * Returns AudioInfoResp, whose rawAudio is empty when the server does not send it.
     */
    @POST("/production/productservice/getaudioinfo")
    @FormUrlEncoded
    fun getAudioInfo(
        @Field("productId") productId: String
    ): Observable<BaseResp<AudioInfoResp>>

    /**
     * Sends productId as a query parameter with the "totalUrl:1" header.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.deleteproduct")
    fun deleteUserWork(
        @Query("productId") productId: Long
    ): Observable<BaseResp<ProductStatusResp>>

    /**
     * Sends targetUserId as a query parameter and parses the reply as UserBadge.
     */
    @Headers("totalUrl:1")
    @GET("mtop.xlab.whale.user.misc.badgeservice.getuserbadgelist")
    fun getUserBadgeList(
        @Query("targetUserId") targetUserId: Long
    ): Observable<BaseResp<UserBadge>>
}
