/*
 * Maps WhaleGroupChatImageReceiverBean to the shared image holder and marks these messages as not
 * sent, with isSender false.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageReceiverBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatImageReceiverBean::class)
class WhaleGroupChatImageReceiverViewHolder : WhaleGroupChatImageViewHolder() {
    override fun isSender(): Boolean = false
}
