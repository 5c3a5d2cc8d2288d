/*
 * Text chat card holder for sent messages, annotated with the sender bean and reporting itself as
 * the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.text

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextSenderBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatTextSenderBean::class)
class WhaleGroupChatTextSenderViewHolder : WhaleGroupChatTextViewHolder() {
    override fun isSender(): Boolean {
        return true
    }
}
