/*
 * Paged request for a group's member list; left unchanged, it asks for page 1 with 10 entries,
 * scene 0 and an empty group id.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupUserListReq : Serializable {
    // 页码
    @JSONField(name = "page")
    var page = 1
    // 页大小
    @JSONField(name = "pageSize")
    var pageSize = 10

    // 场景
    @JSONField(name = "scene")
    var scene = 0
    // 群id
    @JSONField(name = "groupId")
    var groupId = ""
}
