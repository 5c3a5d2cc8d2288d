/*
 * Carries the fields sent to create a group, each written by fastjson under its JSONField name;
 * the text fields default to empty, and the tag ids and image stay null until set.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleCreateGroupReq : Serializable {
    @JSONField(name = "groupName")
    var groupName: String = ""
    @JSONField(name = "groupDesc")
    var groupDesc: String = ""
    @JSONField(name = "groupTagIds")
    var groupTagIds: String? = null
    /**
     * 匹配模式，匹配位置
     */
    @JSONField(name = "matchMode")
    var matchMode: Int = 1
    /**
     * 加群方式
     */
    @JSONField(name = "joinType")
    var joinType = 1

    @JSONField(name = "groupImage")
    var groupImage: String? = null

    @JSONField(name = "groupCover")
    var groupCover: String = ""
}
