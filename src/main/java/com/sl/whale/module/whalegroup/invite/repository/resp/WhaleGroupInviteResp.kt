/*
 * Gson maps the response key userVOs to a list of invite items, which starts empty.
 */
package com.sl.whale.module.whalegroup.invite.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleGroupInviteResp : Serializable {
    @SerializedName("userVOs")
    var userVOs: ArrayList<WhaleGroupInviteItemResp> = arrayListOf()
}
