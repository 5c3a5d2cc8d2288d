/*
 * Request for auditing one user's application to a group, built with all three values passed in at
 * once.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupApplyUserAuditReq(groupId: String, applyUserId: String, action: Int) :
    Serializable {
    @JSONField(name = "groupId")
    var groupId: String = ""

    @JSONField(name = "applyUserId")
    var applyUserId: String = ""

    @JSONField(name = "action")
    var action: Int = 0

    /**
     * Copies the constructor arguments into the annotated properties so that fastjson serializes
     * them.
     */
    init {
        this.groupId = groupId
        this.applyUserId = applyUserId
        this.action = action
    }
}
