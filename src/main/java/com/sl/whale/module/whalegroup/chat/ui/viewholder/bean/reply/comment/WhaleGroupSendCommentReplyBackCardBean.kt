/*
 * Sent comment-reply card bean, which @LegoBean binds to the same view holder class as the sent
 * comment-share card.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.SendCommentShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SendCommentShareBackCardViewHolder::class)
class WhaleGroupSendCommentReplyBackCardBean : WhaleGroupCommentReplyBaseBean()
