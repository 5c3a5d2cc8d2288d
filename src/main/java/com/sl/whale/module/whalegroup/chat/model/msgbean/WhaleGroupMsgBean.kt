/*
 * Serializable message payload carrying only a group id, empty by default.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupMsgBean : Serializable{

    @JSONField(name = "groupId")
    var groupId: String = ""
}
