/*
 * Sender-side text bean that adds nothing to its parent; the annotation binds it to
 * WhaleGroupChatTextSenderViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.sl.whale.module.whalegroup.chat.ui.viewholder.text.WhaleGroupChatTextSenderViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupChatTextSenderViewHolder::class)
class WhaleGroupChatTextSenderBean : WhaleGroupChatTextBean() {
}
