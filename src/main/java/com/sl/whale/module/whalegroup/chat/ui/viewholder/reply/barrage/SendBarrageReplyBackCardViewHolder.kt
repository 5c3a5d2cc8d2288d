/*
 * Chat card holder for a sent barrage reply-back message, annotated with its send-side bean and
 * reporting itself as the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupSendBarrageReplyBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendBarrageReplyBackCardBean::class)
class SendBarrageReplyBackCardViewHolder : WhaleGroupBaseBarrageReplyBackViewHolder() {
    override fun isSender(): Boolean {
        return true
    }
}
