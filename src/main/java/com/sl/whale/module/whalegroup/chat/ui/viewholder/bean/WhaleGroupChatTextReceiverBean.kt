/*
 * Receiver-side text bean that adds nothing to its parent; the annotation binds it to
 * WhaleGroupChatTextReceiverViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.sl.whale.module.whalegroup.chat.ui.viewholder.text.WhaleGroupChatTextReceiverViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupChatTextReceiverViewHolder::class)
class WhaleGroupChatTextReceiverBean : WhaleGroupChatTextBean() {

}
