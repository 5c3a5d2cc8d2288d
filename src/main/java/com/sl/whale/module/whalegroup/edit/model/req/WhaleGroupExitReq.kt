/*
 * Request naming a group and the user to remove from it; both ids default to empty strings.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupExitReq : Serializable {
    @JSONField(name = "groupId")
    var groupId : String = ""

    @JSONField(name = "removeUserId")
    var removeUserId: String = ""
}
