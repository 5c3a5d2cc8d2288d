/*
 * Declares the Retrofit endpoints for the group-creation flow. Each method returns an RxJava
 * Observable of a BaseResp-wrapped model and sends the "totalUrl:1" header. The two POST calls
 * send form-encoded fields, and the three GET calls take no parameters. A call runs only when its
 * Observable is subscribed, and the caller chooses the threads. quickMatchingV2 sends all selected
 * tag ids as one string field.
 */
package com.sl.whale.module.whalegroup.creator.respository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupListResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupQuickMatchResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagListResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp
import com.sl.whale.module.whalegroup.creator.model.WhaleRecommendGroupResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 创建鲸团
 */
interface ApiCreateGroupService {

    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.group.getmygrouplist")
    fun getGroupList(@Field("page") page: Int?,
                     @Field("pageSize") pageSize: Int? = 18): Observable<BaseResp<WhaleGroupListResp>>

    /**
     * 获取标签列表
     */
    @GET("mtop.whale.group.groupservice.getrecommendgrouptaglist")
    @Headers("totalUrl:1")
    fun getRecommendTagList(): Observable<BaseResp<WhaleGroupTagListResp>>

    /**
     * 快速匹配
     */
    @GET("mtop.whale.group.matchgroup")
    @Headers("totalUrl:1")
    fun quickMatching(): Observable<BaseResp<WhaleGroupQuickMatchResp>>

    /**
     * 分类标签快速匹配
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.group.groupservice.searchgroup")
    fun quickMatchingV2(@Field("tagIdList") tagIdList: String?): Observable<BaseResp<WhaleGroupTagMatchResp>>

    /**
     * 获取推荐圈子列表
     */
    @GET("mtop.whale.group.getuserrecommendgrouplist")
    @Headers("totalUrl:1")
    fun getRecommendGroupList(): Observable<BaseResp<WhaleRecommendGroupResp>>
}
