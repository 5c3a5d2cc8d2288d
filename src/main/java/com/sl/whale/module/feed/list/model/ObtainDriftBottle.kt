/*
 * Serializable Gson model holding a nullable drift bottle response, pop message and work list.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

import java.io.Serializable

class ObtainDriftBottle : Serializable {
    @SerializedName("inviteDataVO")
    var driftBottleResp: DriftBottleResp? = null

    /**
     * Has no SerializedName, so Gson maps it by the field name popMsgVO.
     */
    var popMsgVO: PopMessage? = null

    @SerializedName("productInfoVOList")
    var productInfoVO: List<UserWorkResp>? = null
}
