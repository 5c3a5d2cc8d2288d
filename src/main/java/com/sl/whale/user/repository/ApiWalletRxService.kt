/*
 * Retrofit calls for the wallet balance and withdrawal, each a form-encoded POST returning an
 * Observable of a BaseResp envelope.
 */
package com.sl.whale.user.repository

import com.sl.whale.api.BaseResp
import com.sl.whale.module.profile.model.resp.GetBalanceResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paths here have no leading slash, so Retrofit appends them to the base URL's own path rather
 * than to the host root.
 */
interface ApiWalletRxService {

    /**
     * 获取余额
     */
    @FormUrlEncoded
    @POST("mp/lumos-whale/v1/Wallet/Balance")
    fun getBalance(@Field("activity_id") activityId: Int): Observable<BaseResp<GetBalanceResp>>

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("mp/lumos-whale/v1/Wallet/Withdraw")
    fun widthDraw(@Field("money") money: String,
                  @Field("alipay") alipay: String,
                  @Field("activity_id") activityId: Int,
                  @Field("real_name") realName: String): Observable<BaseResp<Any>>

}
