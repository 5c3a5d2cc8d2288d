/*
 * Request pairing a group id with the new notice text; both default to empty strings.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupUpdateAnnouncementReq : Serializable {

    @JSONField(name = "groupId")
    var groupId: String = ""

    @JSONField(name = "groupNotice")
    var groupNotice: String = ""
}
