package com.sl.whale.module.message.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.message.model.resp.ChangeSwitchResp
import com.sl.whale.module.message.model.resp.GetSwitchResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The user switches (mtop `user.misc.userswitchservice`).
 */
interface ApiMessageService {

    /**
     * [types] is a JSON array of switch types, for example "[2,1]".
     */
    @FormUrlEncoded
    @POST("user/misc/userswitchservice/getswitch")
    fun getSwitchInfos(@Field("types") types: String): Observable<BaseResp<GetSwitchResp?>?>

    @FormUrlEncoded
    @POST("user/misc/userswitchservice/changeswitch")
    fun changeSwitch(@Field("type") type: Int, @Field("status") status: Boolean): Observable<BaseResp<ChangeSwitchResp?>?>
}
