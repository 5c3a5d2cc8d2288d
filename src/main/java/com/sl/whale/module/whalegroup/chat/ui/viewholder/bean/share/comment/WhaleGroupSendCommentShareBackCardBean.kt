/*
 * Sent comment-share card bean, which @LegoBean binds to SendCommentShareBackCardViewHolder; the
 * comment-reply send bean also uses that view holder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.SendCommentShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SendCommentShareBackCardViewHolder::class)
class WhaleGroupSendCommentShareBackCardBean : WhaleGroupCommentShareBaseBean()
