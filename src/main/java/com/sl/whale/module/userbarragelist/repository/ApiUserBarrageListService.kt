/*
 * Declares the Retrofit endpoint that posts form-encoded fields to fetch one page of a user's
 * danmu list, returned as an RxJava Observable of BaseResp.
 */
package com.sl.whale.module.userbarragelist.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.userbarragelist.model.resp.GetUserDanmuListResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserBarrageListService {

    /**
     * Only uid and pick must be given; lastId and pageSize fall back to their defaults.
     */
    @POST("/comment/getuserdanmulist")
    @FormUrlEncoded
    fun getUserDanmuList(
            @Field("visitId") uid: String,
            @Field("pick") pick: Boolean,
            //0表示获取最新的分页数据，其他为最后一条弹幕id
            @Field("lastId") lastId: Long = 0,
            @Field("pageSize") pageSize: Int = 5
    ): Observable<BaseResp<GetUserDanmuListResp>>

}
