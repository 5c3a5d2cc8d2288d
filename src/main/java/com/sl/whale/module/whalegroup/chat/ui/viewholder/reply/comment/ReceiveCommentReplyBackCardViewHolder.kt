/*
 * Chat card holder for a received comment reply-back message, annotated with its receive-side bean
 * and reporting itself as not the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupReceiveCommentReplyBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveCommentReplyBackCardBean::class)
class ReceiveCommentReplyBackCardViewHolder : WhaleGroupBaseCommentReplyBackViewHolder() {
    override fun isSender(): Boolean {
        return false
    }
}
