/*
 * Open chat card holder for a received comment share-back message, annotated with its receive-side
 * bean and reporting itself as not the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupReceiveCommentShareBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveCommentShareBackCardBean::class)
open class ReceiveCommentShareBackCardViewHolder : WhaleGroupBaseCommentShareBackViewHolder() {
    override fun isSender(): Boolean = false
}
