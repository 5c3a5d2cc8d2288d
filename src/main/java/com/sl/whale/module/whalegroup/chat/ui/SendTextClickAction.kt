/*
 * Sends the typed text for joined members who may send text; otherwise a toast explains the
 * refusal.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.util.ToastUtil

internal class SendTextClickAction(
    private val fragment: WhaleGroupChatFragment
) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        fragment.permissionViewModel.ifJoined(
                {
                    if (fragment.permissionViewModel.canSendText()) {
                        // The button is disabled before sending and not re-enabled here; the input
                        // clears only when sendTextMessage returns true, keeping refused text in
                        // the box.
                        fragment.sendBtn?.isEnabled = false
                        if (fragment.chatViewModel.sendTextMessage(fragment.inputEt?.text?.toString())) {
                            fragment.inputEt?.setText("")
                        }
                        fragment.guideViewModel.hideGuide()
                    } else {
                        ToastUtil.showToast(fragment.getString(R.string.whale_group_permission_cannot_send_text))
                    }
                }, fragment.unJoinToastAction)
    }
}
