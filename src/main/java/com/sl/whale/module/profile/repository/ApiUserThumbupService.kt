/*
 * Declares two Retrofit calls: one pages through the works a user has liked, and one likes or
 * unlikes a single work.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.sl.whale.module.profile.model.resp.WorkListResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiUserThumbupService {

    /**
     * When called with no arguments, the request omits targetUserId because it is null, and sends
     * start=0 and length=10. The start cursor is a Long here, while getWorksList uses an Int
     * start.
     */
    @POST("/production/productservice/getthumbuplist")
    @FormUrlEncoded
    fun getLikeWorkList(
        // 点赞来源用户
        @Field("targetUserId") user_id: String? = null,
        // 游标
        @Field("start") cursor: Long? = 0,
        // 每页数量
        @Field("length") pageSize: Int? = 10
    ): Observable<BaseResp<WorkListResp>>

    // 点赞
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.production.productservice.thumbup")
    fun thumbUp(
        @Field("productId") work_id: Long?,
        @Field("flag") actionType: Int   // 0/取消赞  1/点赞
    ): Observable<BaseResp<ProductStatusResp>>
}
