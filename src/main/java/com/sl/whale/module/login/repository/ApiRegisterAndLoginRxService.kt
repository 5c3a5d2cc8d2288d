/*
 * Retrofit declarations for four login calls, each a form-encoded POST whose reply arrives as an
 * Observable of BaseResp wrapping either the SMS countdown or the logged-in user. An SMS login
 * takes a code from getMessageCode before registerOrLogin; one-click and third-party logins return
 * the same user reply.
 */
package com.sl.whale.module.login.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.login.model.resp.GetMessageCodeResp
import com.sl.whale.module.login.model.resp.NewRegisterOrLoginResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiRegisterAndLoginRxService {

    @FormUrlEncoded
    @POST("/user/accountservice/sendsmscode")
    fun getMessageCode(@Field("code") code: String, @Field("phone") phone: String, @Field("type") type: Int): Observable<BaseResp<GetMessageCodeResp>>

    @FormUrlEncoded
    @POST("/user/accountservice/loginbysmscode")
    fun registerOrLogin(@Field("phone") phone: String,
                        @Field("smsCode") verifyCode: String): Observable<BaseResp<NewRegisterOrLoginResp>>

    @FormUrlEncoded
    @POST("/user/accountservice/loginbyoneclick")
    fun loginByPhoneOneClick(@Field("accessCode") token: String): Observable<BaseResp<NewRegisterOrLoginResp>>

    @FormUrlEncoded
    @POST("user/accountservice/loginbythird")
    fun thirdLogin(@Field("type") type: Int, @Field("token") token: String,
                   @Field("openId") openId: String, @Field("expires") expiresIn: Long): Observable<BaseResp<NewRegisterOrLoginResp>>

}
