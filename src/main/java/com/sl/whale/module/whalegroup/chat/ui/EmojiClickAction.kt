/*
 * Handles a tap on the emoji icon: it tracks one of two click events, then, for joined members
 * allowed to send emoji, opens the emoji panel.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.uikit.IconView

internal class EmojiClickAction(
    private val fragment: WhaleGroupChatFragment
) : (IconView) -> Unit {

    override fun invoke(it: IconView) {
        // View state 3 is tracked under a separate click label from every other state.
        if (fragment.viewStateViewModel.currentState() == 3) {
            UtTrackHelper.trackClick("群聊天室页", "点击键盘")
        } else {
            UtTrackHelper.trackClick("群聊天室页", "点击表情")
        }
        fragment.permissionViewModel.ifJoined({
            if (fragment.permissionViewModel.canSendEmoji()) {
                fragment.viewStateViewModel.showEmojiPanel()
            } else {
                ToastUtil.showToast(fragment.getString(R.string.whale_group_permission_cannot_send_emoji))
            }
        }, fragment.unJoinToastAction)
    }
}
