/*
 * Chat card holder for a received barrage reply-back message, annotated with its receive-side bean
 * and reporting itself as not the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupReceiveBarrageReplyBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveBarrageReplyBackCardBean::class)
class ReceiveBarrageReplyBackCardViewHolder : WhaleGroupBaseBarrageReplyBackViewHolder() {
    override fun isSender(): Boolean {
        return false
    }
}
