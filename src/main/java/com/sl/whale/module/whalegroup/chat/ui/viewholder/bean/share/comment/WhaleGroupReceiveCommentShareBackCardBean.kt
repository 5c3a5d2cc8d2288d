/*
 * Received comment-share card bean, which @LegoBean binds to
 * ReceiveCommentShareBackCardViewHolder; the comment-reply receive bean also uses that view
 * holder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.ReceiveCommentShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ReceiveCommentShareBackCardViewHolder::class)
class WhaleGroupReceiveCommentShareBackCardBean : WhaleGroupCommentShareBaseBean()
