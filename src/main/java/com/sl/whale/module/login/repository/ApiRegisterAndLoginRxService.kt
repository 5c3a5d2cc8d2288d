package com.sl.whale.module.login.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.login.model.resp.GetMessageCodeResp
import com.sl.whale.module.login.model.resp.NewRegisterOrLoginResp
import io.reactivex.e
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiRegisterAndLoginRxService {

    @FormUrlEncoded
    @POST("/user/accountservice/sendsmscode")
    fun getMessageCode(@Field("code") code: String, @Field("phone") phone: String, @Field("type") type: Int): e<BaseResp<GetMessageCodeResp>>

    /**
     * The code goes out as form field smsCode, unlike RegisterOrLoginReq's messagecode key.
     */
    @FormUrlEncoded
    @POST("/user/accountservice/loginbysmscode")
    fun registerOrLogin(@Field("phone") phone: String,
                        @Field("smsCode") verifyCode: String): e<BaseResp<NewRegisterOrLoginResp>>

    /**
     * The operator token is posted under the field name accessCode.
     */
    @FormUrlEncoded
    @POST("/user/accountservice/loginbyoneclick")
    fun loginByPhoneOneClick(@Field("accessCode") token: String): e<BaseResp<NewRegisterOrLoginResp>>

    /**
     * All four parameters are non-null, so callers must supply every value.
     */
    @FormUrlEncoded
    @POST("user/accountservice/loginbythird")
    fun thirdLogin(@Field("type") type: Int, @Field("token") token: String,
                   @Field("openId") openId: String, @Field("expires") expiresIn: Long): e<BaseResp<NewRegisterOrLoginResp>>

}
