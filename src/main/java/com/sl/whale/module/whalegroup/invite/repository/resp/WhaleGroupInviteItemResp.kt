/*
 * Extends User with one Gson-mapped flag, which is false unless the response sets it.
 */
package com.sl.whale.module.whalegroup.invite.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.User

class WhaleGroupInviteItemResp : User() {
    /**
     * 被邀请人是否为群成员
     */
    @SerializedName("isGroupMember")
    var isGroupMember: Boolean = false
}
