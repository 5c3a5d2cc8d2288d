/*
 * Maps WhaleGroupChatEmotionImageSenderBean to the shared emotion image holder and marks these
 * messages as sent, with isSender true.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageSenderBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatEmotionImageSenderBean::class)
class WhaleGroupChatEmotionImageSenderViewHolder : WhaleGroupChatEmotionImageViewHolder()  {
    override fun isSender(): Boolean = true
}
