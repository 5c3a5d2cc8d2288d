/*
 * Handles the reply to a member level update. On a true result it posts a GroupLevelEvent through
 * EventCenter2; otherwise it shows a toast.
 */
package com.sl.whale.module.whalegroup.edit.c

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.module.whalegroup.chat.event.GroupLevelEvent
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUpdateLevelReq
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * The request is kept so the event can repeat the group, user and level that were sent.
 */
class UpdateLevelSubscriber(private val req: WhaleGroupUpdateLevelReq) : RxSubscriber<WhaleResultResp>() {
    /**
     * Every success callback is passed straight to handleResult.
     */
    public override fun success(o: WhaleResultResp?) {
        handleResult(o)
    }

    /**
     * A null response and a false result both show the toast. The event fields come from the
     * request, and the level is converted with toLevel.
     */
    protected fun handleResult(resp: WhaleResultResp?) {
        //如果执行成功，那么发送身份更新的事件
        if (resp != null && resp.result) {
            EventCenter2.getInstance().post(GroupLevelEvent().apply {
                groupId = req.groupId
                level = GroupLevelManager.toLevel(req.level)
                userId = req.updateUserId
            })
        } else {
            ToastUtil.showToast("接口出错啦")
        }
    }
}
