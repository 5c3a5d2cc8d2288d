/*
 * Declares a Retrofit service with two form-encoded POST calls that page through a group's
 * content. Each call sends the header totalUrl:1 and returns an RxJava Observable of BaseResp
 * wrapping its own list response type.
 */
package com.sl.whale.module.whalegroup.chat.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupProductListResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupWorkRecommendListResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 获取作品列表
 */
interface ApiProductSetRxService {

    /**
     * Only page has no default, so Kotlin callers must always pass it; pageSize defaults to 15 and
     * type to 1.
     */
    @Headers("totalUrl:1")
    @POST("mtop.whale.group.contentservice.getrecommendrecords")
    @FormUrlEncoded
    fun getRecommendWorksList(
        @Field("groupId")
        groupId: String ? = null,
        @Field("page")
        page: Int ?,
        @Field("pageSize")
        pageSize: Int ? = 15,
        @Field("type")
        type: Int ? = 1
    ): Observable<BaseResp<WhaleGroupWorkRecommendListResp>>



    /**
     * Takes the same four fields as getRecommendWorksList, but uses a different path and result
     * type, and pageSize defaults to 18.
     */
    @Headers("totalUrl:1")
    @POST("mtop.whale.group.contentservice.getgroupcontent")
    @FormUrlEncoded
    fun getWorksList(
        @Field("groupId")
        groupId: String ? = null,
        @Field("page")
        page: Int ?,
        @Field("pageSize")
        pageSize: Int ? = 18,
        @Field("type")
        type: Int ? = 1
    ): Observable<BaseResp<WhaleGroupProductListResp>>
}
