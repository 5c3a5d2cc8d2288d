/*
 * Retrofit interface for group recommendations: it pages recommended contents for a group and
 * submits one content as a recommendation. Both calls are form-encoded POSTs with the totalUrl:1
 * header and dotted method paths. The list call's type is nullable and defaults to 1; Retrofit
 * leaves out a @Field whose value is null, so passing null drops the field.
 */
package com.sl.whale.module.letter.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.letter.model.resp.GroupRecommendProductResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * mtop.whale.group.contentservice
 */
internal interface ApiGroupRecommendService {
    /**
     * 群推荐内容列表 mtop.whale.group.contentservice.getrecommendcontents
     */
    @Headers("totalUrl:1")
    @POST("mtop.whale.group.contentservice.getrecommendcontents")
    @FormUrlEncoded
    fun groupRecommendList(@Field("groupId") groupId: String,
                           @Field("type") type: Int? = 1,
                           @Field("page") page: Int,
                           @Field("pageSize") pageSize: Int): Observable<BaseResp<GroupRecommendProductResp>>




    /**
     * 推荐接口
     */
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST ("mtop.whale.group.contentservice.recommendcontent")
    /**
     * The type defaults to 1 and contentId is an Int here; the payload is typed Any, so callers
     * get untyped data back.
     */
    fun recommendProduct(@Field("groupId") groupId: String, @Field("type") type: Int = 1,
                         @Field("contentId") contentId: Int): Observable<BaseResp<Any>>
}
