package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatEmotionImageSenderViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 发送表情包
 */
@LegoBean(vhClass = WhaleGroupChatEmotionImageSenderViewHolder::class)
class WhaleGroupChatEmotionImageSenderBean: WhaleGroupChatEmotionImageBean2() {

}
