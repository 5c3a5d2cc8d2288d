/*
 * Publish result parsed by Gson: product_id comes from the key of the same name, and the integer
 * invite flag is read from a key matching its field name.
 */
package com.sl.whale.module.produce.record.data.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WhalePublishResp : Serializable {
    @SerializedName("product_id")
    var product_id: Long = 0
    private var isInviteBarragePop = 0
    /**
     * 是否需要弹窗提醒使用弹幕.
     */
    fun isInviteBarragePop(): Int {
        return isInviteBarragePop
    }

    fun setInviteBarragePop(inviteBarragePop: Int) {
        isInviteBarragePop = inviteBarragePop
    }

}
