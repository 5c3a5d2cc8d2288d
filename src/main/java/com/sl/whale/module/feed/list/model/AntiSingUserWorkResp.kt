/*
 * Adds attract blank info and an attract score to the new work response, and carries both into the
 * old response on conversion.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

class AntiSingUserWorkResp : NewUserWorkResp() {
    @SerializedName("attractBlankInfo")
    var attractBlankInfoList: AttractBlankInfo? = null

    @SerializedName("attractScore")
    var attractScore = 0


    /**
     * The superclass builds the result first, and only the two attract fields are then set on it.
     */
    override fun toOldUserWorkResp(traceId: String): UserWorkResp {
        val newUserWorkResp = super.toOldUserWorkResp(traceId)
        newUserWorkResp.attractBlankInfo = attractBlankInfoList
        newUserWorkResp.attractScoreInt = attractScore
        return newUserWorkResp
    }

}
