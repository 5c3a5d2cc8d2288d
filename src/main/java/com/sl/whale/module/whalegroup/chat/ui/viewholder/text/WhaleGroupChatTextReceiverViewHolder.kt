/*
 * Text chat card holder for received messages, annotated with the receiver bean and reporting
 * itself as not the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.text

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextReceiverBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatTextReceiverBean::class)
class WhaleGroupChatTextReceiverViewHolder : WhaleGroupChatTextViewHolder() {
    override fun isSender(): Boolean {
        return false
    }
}
