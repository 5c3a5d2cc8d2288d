/*
 * Member record used by both the member list and the applicant list responses; it holds identity,
 * profile, status and relation fields that default to zero or empty.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import java.io.Serializable

class WhaleGroupUserVO : Serializable {
    @JSONField(name = "gender")
    var gender = 0

    /**
     * Defaults to the code of WhaleGroupLevel.NORMAL, so a record whose JSON has no level reads as
     * that code.
     */
    @JSONField(name = "level")
    var level = WhaleGroupLevel.NORMAL.code

    @JSONField(name = "online")
    var online = 0

    @JSONField(name = "uniqId")
    var uniqId : String = ""

    @JSONField(name = "deviceId")
    var deviceId : String = ""

    @JSONField(name = "groupId")
    var groupId: String = ""

    @JSONField(name = "headFile")
    var headFile: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "userType")
    var userType: String = ""

    @JSONField(name = "userId")
    var userId: String = ""

    /**
     * Integer role code that defaults to 0 when the field is absent.
     */
    @JSONField(name = "identityRole")
    var identityRole: Int = 0

    /**
     * 是否是好友
     */
    @JSONField(name = "friendFlag")
    var friendFlag: Int = 0
}
