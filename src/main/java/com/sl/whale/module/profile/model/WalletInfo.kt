/*
 * Adds a total wallet amount and a fragment count to UserLevelInfo. Both can be set only inside
 * this class or by Gson reflection.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName

class WalletInfo : UserLevelInfo() {

    /* 钱包累计总收益 */
    @SerializedName("wallet_grand_total")
    var walletGrandTotal: Double = 0.toDouble()
        private set

    /* 用户当前的碎片 */
    @SerializedName("fragment_total")
    var fragmentTotal: Int = 0
        private set

}
