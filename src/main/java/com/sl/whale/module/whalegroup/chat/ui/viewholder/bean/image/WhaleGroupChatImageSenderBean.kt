package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatImageSenderViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 发送图片
 */
@LegoBean(vhClass = WhaleGroupChatImageSenderViewHolder::class)
class WhaleGroupChatImageSenderBean: WhaleGroupChatImageBean() {
}
