/*
 * Sends a group invitation for one user and broadcasts the outcome through EventCenter2.
 * inviteUser builds a WhaleGroupInviteReq, passes the repository's observable to RxApi, and
 * attaches a subscriber that keeps the group and user ids. On a true result, the subscriber shows
 * a success toast and posts an InviteEvent. An MtopError whose code is
 * "FAIL_BIZ_GLOBAL_APPLICATION_ERROR" posts the same event without the toast.
 */
package com.sl.whale.module.whalegroup.invite.action

import com.ali.music.api.core.net.MtopError
import com.sl.whale.R
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.invite.event.InviteEvent
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteReq
import com.sl.whale.module.whalegroup.invite.repository.WhaleGroupInviteRepository
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

object InviteEventTracker {
    fun inviteUser(groupId: String, inviteUserId: String) {
        var req = WhaleGroupInviteReq()
        req.groupId = groupId
        req.inviteeUid = inviteUserId
        // The subscriber keeps both ids itself, so any event it posts can carry them.
        RxApi.execute(WhaleGroupInviteRepository.sendInvite(req),InviteResultSubscriber(groupId,inviteUserId))
    }

    class InviteResultSubscriber(
        val groupId: String,
        val inviteUserId: String
    ) : RxSubscriber<WhaleResultResp> (){
        override fun success(resp: WhaleResultResp?) {
            handleResult(resp)
        }

        /**
         * A null response or a false result ends here with no toast and no event.
         */
        protected fun handleResult(resp: WhaleResultResp?) {
            if (null == resp) {
                return
            }
            if (resp.result) {
                // 操作成功
                ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_invite_success_tip))
                InviteEvent().apply {
                    // Inside apply, this is the InviteEvent, so the labelled this reads the
                    // subscriber's own ids.
                    this.groupId = this@InviteResultSubscriber.groupId
                    this.inviteUserId = this@InviteResultSubscriber.inviteUserId
                }.run {
                    EventCenter2.getInstance().post(this)
                }
            }
        }

        override fun onError(throwable: Throwable) {
            // The parent handling runs first. Any other throwable, or an MtopError with a
            // different code, posts no event.
            super.onError(throwable)
            if (throwable is MtopError) {
                val mtopError = throwable
                if (mtopError.mtopCode == "FAIL_BIZ_GLOBAL_APPLICATION_ERROR") {
                    // 该业务错误时同样发送邀请事件
                    InviteEvent().apply {
                        this.groupId = this@InviteResultSubscriber.groupId
                        this.inviteUserId = this@InviteResultSubscriber.inviteUserId
                    }.run {
                        EventCenter2.getInstance().post(this)
                    }
                }
            }
        }
    }
}
