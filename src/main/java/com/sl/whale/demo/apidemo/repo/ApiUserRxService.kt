/*
 * Declares Retrofit endpoints returning RxJava observables: one fetches a user's info by target
 * user id, the other a status wrapped as SongInfoModel.
 */
package com.sl.whale.demo.apidemo.repo

import com.sl.whale.data.api.BaseResp
import com.sl.whale.user.model.SongInfoModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiUserRxService {
    @GET("v2/UserLogin/GetUserInfo?")
    fun getUserRx(@Query("target_userid")userId:String): Observable<BaseResp<UserResp>>

    @GET("mp/lumos-whale/v1/User/Status?activity_id=3")
    fun getUserStatus(): Observable<BaseResp<SongInfoModel>>
}
