/*
 * Retrofit interface for the topic detail calls, each returning an RxJava Observable of a BaseResp
 * around its payload. Two styles of endpoint appear: form-encoded POSTs to v2/UserTopic paths, and
 * GETs to dotted method names that send the totalUrl:1 header. The two getTopicList overloads
 * differ in argument types and result. The POST form pages with Int start and length and a Long
 * last_id, and the GET form sends lastId as a String plus a type. Apply and give-up share one
 * endpoint, as do the two edit calls, so the arguments alone decide what the server does.
 */
package com.sl.whale.module.home.topic.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.model.AttractProductResp
import com.sl.whale.module.home.topic.repository.resp.TopicListResp
import com.sl.whale.module.home.topic.repository.resp.TopicResultResp
import com.sl.whale.module.home.topic.repository.resp.WhaleTopicDetailProductListResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiTopicDetailRxService {

    /**
     * 介绍：反唱话题列表
     */
    @GET("mtop.whale.product.invite.attractproduct")
    @Headers(value = ["totalUrl:1"])
    fun loadAntiSing(): io.reactivex.Observable<BaseResp<AttractProductResp>>

    /**
     * 获取话题的视频列表
     */
    @FormUrlEncoded
    @POST("v2/UserTopic/TopicVideoList")
    fun getTopicList(
        @Field("topic_id") topic_id: String,
        @Field("start") start: Int,
        @Field("length") length: Int,
        @Field("last_id") last_id: Long? = 0
    ): io.reactivex.Observable<BaseResp<TopicListResp>>

    /**
     * Kotlin picks this overload when length and start are Long and lastId is a String, the same
     * type as WhaleTopicDetailProductListResp.lastId, so a page's lastId can be passed straight
     * back.
     */
    @GET("mtop.whale.production.topicservice.gettopicvideolist")
    @Headers("totalUrl:1")
    fun getTopicList(
        @Query("topicId") topicId: String,
        @Query("length") length: Long,
        @Query("start") start: Long,
        @Query("lastId") lastId: String,
        @Query("type") type: Long
    ): io.reactivex.Observable<BaseResp<WhaleTopicDetailProductListResp>>

    /**
     * The cancel value is sent as a form text field exactly as the caller gives it.
     */
    @FormUrlEncoded
    @POST("v2/UserTopic/FollowTopic")
    fun followTopic(@Field("topic_id") topic_id: String, @Field("cancel") cancel: String): io.reactivex.Observable<BaseResp<Any>>

    /**
     * 获取话题信息（包括主持人）
     */
    @GET("mtop.whale.production.topicservice.gettopicinfo")
    @Headers("totalUrl:1")
    fun getTopicInfo(@Query("topicId") topicId: Long): io.reactivex.Observable<BaseResp<TopicResultResp>>

    /**
     * 申请话题
     * option = 0 => 放弃
     * option = 1 => 申请
     */
    @GET("mtop.whale.production.topicservice.applytopichost")
    @Headers("totalUrl:1")
    fun applyMaster(
        @Query("topicId") topicId: Long,
        @Query("option") option: Int = 1
    ): io.reactivex.Observable<BaseResp<Any>>

    /**
     * 修改logo
     */
    @GET("mtop.whale.production.topicservice.edittopic")
    @Headers("totalUrl:1")
    fun editTopicLogo(
        @Query("topicHeadUrl") topicHeadUrl: String,
        @Query("topicId") topicId: Long
    ): io.reactivex.Observable<BaseResp<Any>>

    /**
     * Uses the same edittopic endpoint as editTopicLogo but sends desc where that call sends
     * topicHeadUrl.
     */
    @GET("mtop.whale.production.topicservice.edittopic")
    @Headers("totalUrl:1")
    fun editDes(
        @Query("desc") desc: String,
        @Query("topicId") topicId: Long
    ): io.reactivex.Observable<BaseResp<Any>>

    /**
     * 放弃话题主播，
     * option = 0 => 放弃
     * option = 1 => 申请
     */
    @GET("mtop.whale.production.topicservice.applytopichost")
    @Headers("totalUrl:1")
    fun giveUpMaster(
        @Query("topicId") topicId: Long,
        @Query("option") option: Int = 0
    ): io.reactivex.Observable<BaseResp<Any>>
}
