/*
 * Serializable extension payload of a message, holding its status, opened flag, drift-bottle info
 * and bottle id, plus a click-jump flag. clickJumping has no SerializedName, so Gson maps it by
 * its field name.
 */
package com.sl.whale.module.message.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import java.io.Serializable

class MessageExtInfoPO : Serializable {

    /**
     * 消息状态
     */
    @SerializedName("status")
    var status: Int = 0

    /**
     * 是否已打开
     */
    @SerializedName("hasOpen")
    var has_open: Int = 0

    /**
     * 点击跳转标记
     */
    var clickJumping = false

    /**
     * 漂流瓶信息
     */
    @SerializedName("bottleInfo")
    var bottleInfo: DriftBottleResp? = null

    /**
     * 漂流瓶ID
     */
    @SerializedName("bottleId")
    var bottleId: Int = 0
}
