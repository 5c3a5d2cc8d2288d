/*
 * Retrofit service that posts the user id and an activity id as form fields and emits the ranking
 * response wrapped in BaseResp.
 */
package com.sl.whale.rank.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.rank.reposity.resp.RankInfoResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * @description 获取排行榜单数据
 */
interface ApiRankInfoRxService {

    /**
     * Callers that omit activityID send 3.
     */
    @FormUrlEncoded
    @POST("/mp/lumos-whale/v1/Top/List")
    fun getRankInfo(@Field("userid") userId: String,
                    @Field("activity_id") activityID: Int = 3): Observable<BaseResp<RankInfoResp>>

}
