/*
 * Holds a group id and its notice text, each mapped by JSON name and defaulting to empty.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * Description: 后台下发的群通知
 */
class WhaleGroupNoticeBean : Serializable {

    @JSONField(name = "groupId")
    var groupId: String = ""

    @JSONField(name = "groupNotice")
    var groupNotice: String = ""
}
