package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatImageReceiverViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 接收图片
 */
@LegoBean(vhClass = WhaleGroupChatImageReceiverViewHolder::class)
class WhaleGroupChatImageReceiverBean: WhaleGroupChatImageBean() {
}
