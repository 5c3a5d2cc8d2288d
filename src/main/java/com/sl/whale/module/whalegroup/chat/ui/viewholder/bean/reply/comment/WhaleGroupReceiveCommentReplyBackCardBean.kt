/*
 * Received comment-reply card bean, which @LegoBean binds to the same view holder class as the
 * received comment-share card.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.ReceiveCommentShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ReceiveCommentShareBackCardViewHolder::class)
class WhaleGroupReceiveCommentReplyBackCardBean : WhaleGroupCommentReplyBaseBean()
