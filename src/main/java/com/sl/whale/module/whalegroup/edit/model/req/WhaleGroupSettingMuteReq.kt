/*
 * Request for changing a group's mute setting; both fields are nullable and stay null unless the
 * caller sets them.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupSettingMuteReq : Serializable {
    //群Id
    @JSONField(name = "groupId")
    var groupId: String? = null

    //禁言操作
    // 可能为空
    @JSONField(name = "mute")
    var mute: Int? = null
}
