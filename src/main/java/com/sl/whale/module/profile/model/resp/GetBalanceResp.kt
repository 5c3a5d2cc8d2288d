/*
 * Gson model for a wallet balance. A field missing from the JSON keeps its default, so
 * cash_available then reads 1.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetBalanceResp : Serializable {

    //我的钱包
    @SerializedName("total")
    var total: Double = 0.0

    //  1表示可以提现，0表示不可提现
    @SerializedName("cash_available")
    var cash_available: Int = 1

    @SerializedName("reason")
    var reason: String = ""

}
