package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatEmotionImageReceiverViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * 接收表情包
 */
@LegoBean(vhClass = WhaleGroupChatEmotionImageReceiverViewHolder::class)
class WhaleGroupChatEmotionImageReceiverBean: WhaleGroupChatEmotionImageBean2() {

}
