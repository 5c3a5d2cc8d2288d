/*
 * Request body naming a group by id, with an optional inviter id.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupIdReq : Serializable{

    @JSONField(name = "groupId")
    var groupId: String = ""

    /**
     * The Kotlin property is invitorId but the JSON key is inviterId, and fastjson leaves the key
     * out while it is null.
     */
    @JSONField(name = "inviterId")
    var invitorId: String? = null

}
