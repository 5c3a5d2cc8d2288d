/*
 * Request body for a like on one object in a group, identified by object type, object id and
 * message id, with free-form extensions. Every field has a non-null default, so an unset string is
 * sent as an empty value rather than dropped, and an unset objectType is sent as 0.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupThumbUpReq : Serializable {

    /**
     * 点赞对象类别
     */
    @JSONField(name = "objectType")
    var objectType: Int = 0

    /**
     * 鲸群id
     */
    @JSONField(name = "groupId")
    var groupId: String = ""

    /**
     * 点赞对象ID
     */
    @JSONField(name = "objectId")
    var objectId: String = ""

    /**
     * 消息ID
     */
    @JSONField(name = "msgId")
    var msgId: String = ""

    /**
     * 扩展信息
     */
    @JSONField(name = "extensions")
    var extensions: String = ""


}
