/*
 * Retrofit service that posts a form-encoded request for the home special-field list and emits the
 * wrapped list through an RxJava Observable.
 */
package com.sl.whale.home.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.home.reposity.resp.SpecialFieldPO
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiHomeRxService {

    /**
     * 获取首页专区列表
     */
    @Headers("Cache-Control: public,max-age=3600")
    @FormUrlEncoded
    @POST("/mp/lumos-whale/v1/SongFragment/Menu")
    fun getHomeSpecialFieldList(@Field("activity_id") activityId: Int = 3): Observable<BaseResp<ArrayList<SpecialFieldPO>>>
}
