/*
 * Group hint payload whose properties fastjson binds to the JSON keys groupId, msg and
 * placeHolder.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintPlaceHolderItem

import java.io.Serializable
import java.util.ArrayList

open class GroupHintMsgBean:Serializable{
    @JSONField(name = "groupId")
    var groupId = ""
    @JSONField(name = "msg")
    var msg = ""
    /**
     * Starts as an empty list, not null, so callers can iterate without a null check.
     */
    @JSONField(name = "placeHolder")
    var placeHolder=ArrayList<WhaleGroupHintPlaceHolderItem>()
}
