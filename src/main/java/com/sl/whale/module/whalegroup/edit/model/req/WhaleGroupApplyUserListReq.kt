package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * One page of the users asking to join group [groupId].
 */
class WhaleGroupApplyUserListReq : Serializable {
    @JSONField(name = "groupId")
    var groupId = ""

    @JSONField(name = "page")
    var page = 1

    @JSONField(name = "pageSize")
    var pageSize = 10
}
