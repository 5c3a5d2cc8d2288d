/*
 * Chat card holder for a sent comment reply-back message, annotated with its send-side bean and
 * reporting itself as the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupSendCommentReplyBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendCommentReplyBackCardBean::class)
class SendCommentReplyBackCardViewHolder : WhaleGroupBaseCommentReplyBackViewHolder() {
    override fun isSender(): Boolean {
        return true
    }
}
