/*
 * Declares the Retrofit form-encoded POST calls for liking achievements and fetching achievement
 * results, each returning an RxJava Observable that wraps a BaseResp. The three like-style calls
 * hit the same Like endpoint and differ only in the default is_like value they send: 1, 0 or -1.
 * Every call sends activity_id 3 unless the caller passes another value.
 */
package com.sl.whale.playpage.reposity

import com.sl.whale.api.BaseResp
import com.sl.whale.playpage.reposity.resp.UserProduictionResultPO

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserProductionRxService {
    /**
     * Sends is_like 1 by default.
     */
    @POST("/mp/lumos-whale/v1/Achievement/Like")
    @FormUrlEncoded
    fun likeProduction(
            @Field(value = "achievement_id")id:Int,
            @Field(value = "is_like")like:Int = 1,
            @Field(value = "activity_id")activityID:Int = 3
    ): Observable<BaseResp<Any>>

    /**
     * Same endpoint as likeProduction, but sends is_like 0 by default.
     */
    @POST("/mp/lumos-whale/v1/Achievement/Like")
    @FormUrlEncoded
    fun cancelLikeStatus(
            @Field(value = "achievement_id")id:Int,
            @Field(value = "is_like")like:Int = 0,
            @Field(value = "activity_id")activityID:Int = 3
    ): Observable<BaseResp<Any>>

    /**
     * Same endpoint again, with is_like -1 by default.
     */
    @POST("/mp/lumos-whale/v1/Achievement/Like")
    @FormUrlEncoded
    fun unlikeProduction(
            @Field(value = "achievement_id")id:Int,
            @Field(value = "is_like")like:Int = -1,
            @Field(value = "activity_id")activityID:Int = 3
    ): Observable<BaseResp<Any>>

    /**
     * Takes the achievement id as a String, unlike the Int used by the like calls.
     */
    @POST("/mp/lumos-whale/v1/Achievement/Show")
    @FormUrlEncoded
    fun getUserProductionResult(
            @Field(value = "achievement_id")id:String,
            @Field(value = "activity_id")activityID:Int = 3): Observable<BaseResp<ArrayList<UserProduictionResultPO>>>

}
