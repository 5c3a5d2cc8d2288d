/*
 * Switches do-not-disturb for a group conversation on or off with one versioned MTop GET request.
 */
package com.sl.whale.module.whalegroup.edit.b

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupSettingMuteReq
import io.reactivex.Observable

/**
 * 会话设置，提供会话屏蔽
 */
class MuteApi {

    /**
     * 会话屏蔽
     */
    fun muteConversation(groupId: String, isEnable: Boolean): Observable<WhaleResultResp> {
        // The request is filled in field by field with apply, since the group id and mute flag are
        // set after construction.
        var req = WhaleGroupSettingMuteReq().apply {
            this.groupId = groupId
            mute = if (isEnable) 1 else 0 // 1-开启免打扰，0-关闭免打扰
        }
        // This is the only call shown that pins an API version, here "1.0".
        return MTopApi
            .requestGetWithVersion(
                "mtop.whale.group.msgservice.muteconversation",
                "1.0", req, WhaleResultResp::class.java
            )
    }
}
