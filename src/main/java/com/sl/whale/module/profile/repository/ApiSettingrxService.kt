/*
 * Declares one form-encoded POST that sends an activity_id to the ClearLevel user endpoint and
 * yields an untyped BaseResp; the interface is marked deprecated.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@Deprecated(message = "unused because of service suspended")
interface ApiSettingrxService {
    @POST("/mp/lumos-whale/v1/User/ClearLevel")
    @FormUrlEncoded
    fun clearUser(
        @Field("activity_id") activity_id: Int
    ): Observable<BaseResp<Any>>
}
