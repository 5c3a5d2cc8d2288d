/*
 * Maps WhaleGroupChatEmotionImageReceiverBean to the shared emotion image holder and marks these
 * messages as not sent, with isSender false.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageReceiverBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupChatEmotionImageReceiverBean::class)
class WhaleGroupChatEmotionImageReceiverViewHolder : WhaleGroupChatEmotionImageViewHolder()  {
    override fun isSender(): Boolean = false
}
