/*
 * Body for the invite call. JSONField fixes the serialized keys, so renaming a property keeps the
 * wire names.
 */
package com.sl.whale.module.whalegroup.invite.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupInviteReq : Serializable {

    @JSONField(name = "groupId")
    var groupId = ""

    @JSONField(name = "inviteeUid")
    var inviteeUid = ""
}
