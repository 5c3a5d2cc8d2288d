/*
 * Declares one form-encoded POST that updates user profile fields from a map.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.UserInfoResp
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserInfoEditRxService {

    /**
     * Retrofit sends each map entry as a separate form field, with its value converted to a
     * string. The reply parses as UserInfoResp.
     */
    @POST("/user/userservice/updateuserinfo")
    @FormUrlEncoded
    fun updateUserInfo(
        @FieldMap map: HashMap<String, Any>
    ): Observable<BaseResp<UserInfoResp>>


}
