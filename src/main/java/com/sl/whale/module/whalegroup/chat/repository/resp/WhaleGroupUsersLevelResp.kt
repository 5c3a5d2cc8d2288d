/*
 * Response listing group members as WhaleGroupUserVO entries. users is declared with val and
 * starts as an empty list, so the property itself is never reassigned.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

import java.io.Serializable
import java.util.ArrayList

class WhaleGroupUsersLevelResp : Serializable {

    /**
     * 用户列表
     */
    @JSONField(name = "users")
    val users = arrayListOf<WhaleGroupUserVO>()

}
