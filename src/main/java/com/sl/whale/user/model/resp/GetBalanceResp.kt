/*
 * Gson target for a balance response; wallet stays 0.0 when the key is absent.
 */
package com.sl.whale.user.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Name: 余额返回Resp
 */
class GetBalanceResp:Serializable {
    @SerializedName("wallet")
    var wallet:Double=0.00
}
