/*
 * Request body that sets the member level of the user in updateUserId within groupId.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupUpdateLevelReq : Serializable {

    @JSONField(name = "groupId")
    var groupId: String = ""

    @JSONField(name = "updateUserId")
    var updateUserId: String = ""

    /**
     * 指定用户的成员等级
     */
    @JSONField(name = "level")
    var level: Int = 1

}
