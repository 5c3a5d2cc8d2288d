/*
 * Declares two form-encoded POSTs for red-packet money. One reads the balance for an activity id,
 * and the other submits a cash-out request.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.GetBalanceResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiWalletRxService {
    /**
     * Sends activity_id and parses the reply as GetBalanceResp.
     */
    @POST("/v2/RedBag/getBalance")
    @FormUrlEncoded
    fun getBalance(
        @Field("activity_id") activity_id: Int
    ): Observable<BaseResp<GetBalanceResp>>

    /**
     * The money amount is sent as a String, along with the account and real_name fields. The reply
     * body is untyped.
     */
    @POST("/v2/RedBag/cashMoney")
    @FormUrlEncoded
    fun widthDraw(
        @Field("money") money: String,
        @Field("account") account: String,
        @Field("real_name") real_name: String
    ): Observable<BaseResp<Any>>
}
