/*
 * Offers to resend a chat message whose send status is 2 by showing a confirmation dialog. The
 * positive button asks the chat view model to resend by conversation id and local message id, then
 * tracks the click with the message's content type. Any other status does nothing.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.R
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

internal class ResendDialogHandler(private val binder: LegoViewHolderBinder) : (AbsWhaleGroupChatBaseBean<*>, String) -> Unit {

    override fun invoke(bean: AbsWhaleGroupChatBaseBean<*>, type: String) {
        // 发送状态为 2 时弹出重发确认框
        if (2 == bean.msgSenderStatus) {
            CommonDialog2.CommonDialogBuilder(binder.fragment.context)
                    .setTitle(R.string.whale_group_re_send_title)
                    .setPositiveButton(R.string.whale_group_re_send_yes, View.OnClickListener {
                        binder.fragment.chatViewModel.resendMessage(bean.conversationId, bean.localMsgId)
                        // Tracking happens inside the positive listener, so it is recorded only
                        // after the user confirms the resend.
                        val map = binder.fragment.getTrackMap()
                        map["content_type"] = type
                        binder.fragment.trackClick("点击重发消息", map)
                    })
                    .setNegativeButton(R.string.whale_group_re_send_no, View.OnClickListener {})
                    .create().show()
        }
    }
}
