/*
 * Request for editing a group; it has the same fields as the create request, but every field
 * except groupId is nullable.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleUpdateGroupReq : Serializable{
    @JSONField(name = "groupId")
    var groupId: String = ""

    /**
     * The text fields here default to null, unlike the empty-string defaults in the create
     * request, so an unset field is null rather than empty.
     */
    @JSONField(name = "groupName")
    var groupName: String? = null
    @JSONField(name = "groupDesc")
    var groupDesc: String? = null
    @JSONField(name = "groupTagIds")
    var groupTagIds: String? = null

    /**
     * 匹配模式，匹配位置
     */
    @JSONField(name = "matchMode")
    var matchMode: Int? = null
    /**
     * 加群方式
     */
    @JSONField(name = "joinType")
    var joinType : Int? = null

    @JSONField(name = "groupImage")
    var groupImage: String? = null

    @JSONField(name = "groupCover")
    var groupCover: String? = null
}
