/*
 * Declares Retrofit calls for user profile data: each POSTs form-encoded fields and returns an
 * RxJava Observable of a BaseResp envelope, so callers subscribe and unwrap the result themselves.
 */
package com.sl.whale.user.repository

import com.sl.whale.api.BaseResp
import com.sl.whale.user.model.UserDetail
import com.sl.whale.module.profile.model.UserHomePO
import com.sl.whale.user.model.resp.XiuYinResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserHomeInfoRxService {

    @FormUrlEncoded
    @POST("/mp/lumos-whale/v1/User/Show")
    fun getUserDetailInfo(@Field("activity_id") activityId: Int): Observable<BaseResp<UserDetail>>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, ignoring any path
     * in the base URL.
     */
    @FormUrlEncoded
    @POST("/v2/UserLogin/GetUserInfo")
    fun getUserHomeInfo(
            @Field("target_userid") target_userid: String
    ): Observable<BaseResp<UserHomePO>>

    /**
     * 修音列表
     */
    @FormUrlEncoded
    @POST("/mp/lumos-whale/v1/Achievement/List")
    fun getXiuYinList(@Field("activity_id") activityId: Int,
                      @Field("userid") userid:String):Observable<BaseResp<ArrayList<XiuYinResp>>>

}
