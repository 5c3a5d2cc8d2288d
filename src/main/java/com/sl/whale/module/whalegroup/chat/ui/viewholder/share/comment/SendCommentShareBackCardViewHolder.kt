/*
 * Chat card holder for a sent comment share-back message, annotated with its send-side bean and
 * reporting itself as the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupSendCommentShareBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendCommentShareBackCardBean::class)
class SendCommentShareBackCardViewHolder : WhaleGroupBaseCommentShareBackViewHolder() {
    override fun isSender(): Boolean = true
}
