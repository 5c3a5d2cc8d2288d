/*
 * Request body asking for the levels of the users listed in userIds within one group, and both
 * fields default to empty strings.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupUsersLevelReq : Serializable {

    @JSONField(name = "groupId")
    var groupId: String = ""

    /**
     * 用户id串
     */
    @JSONField(name = "userIds")
    var userIds: String = ""

}
