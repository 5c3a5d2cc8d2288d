/*
 * Retrofit interface for topic lookups. A GET searches topics by name, and a form-encoded POST
 * fetches recommended topics; both are paged by start and length. Each returns an RxJava
 * Observable of a BaseResp wrapper that runs the request when subscribed.
 */
package com.sl.whale.module.produce.record.correct.repo

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.record.correct.resp.WhaleAssociateTopicResp
import com.sl.whale.module.produce.record.correct.resp.WhaleRecommendTopicResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiTopicSelctService {

    @GET("mtop.whale.production.topicservice.searchtopic")
    @Headers("totalUrl:1")
    fun getAssociaiteTopic(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("topicName") topicName: String
    ):
        Observable<BaseResp<WhaleAssociateTopicResp>>

    @FormUrlEncoded
    @POST("/v2/UserTopic/RecommentTopicList")
    fun getRecommendTopic(
        @Field("start") start: Int,
        @Field("length") length: Int
    ):
        Observable<BaseResp<ArrayList<WhaleRecommendTopicResp>>>

}
