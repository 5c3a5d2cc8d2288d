/*
 * Runs after a message recall succeeds: shows a success toast and, if the recalled bean is a
 * playable card, asks the media control view model to stop it when it is playing.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.MenuItem
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.selvanix.music.util.ToastUtil

internal class RecallSuccessAction(
    private val bean: AbsWhaleGroupChatBaseBean<*>,
    private val fragment: WhaleGroupChatFragment,
    private val item: MenuItem
) : () -> Unit {

    override fun invoke() {
        ToastUtil.showToast(R.string.whale_group_chat_message_recall_success)
        if (bean is ChatCardPlayableInterface) {
            fragment.mWhaleMediaControlViewModel.stopIfPlaying(bean)
        }
    }
}
