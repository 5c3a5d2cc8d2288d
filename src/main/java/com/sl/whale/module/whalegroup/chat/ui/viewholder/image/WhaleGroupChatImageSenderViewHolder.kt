/*
 * Maps WhaleGroupChatImageSenderBean to the shared image holder and marks these messages as sent,
 * with isSender true.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageSenderBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatImageSenderBean::class)
class WhaleGroupChatImageSenderViewHolder : WhaleGroupChatImageViewHolder()  {
        override fun isSender(): Boolean = true
}
