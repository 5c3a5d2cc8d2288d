/*
 * Comment-share chat bean that adds a reply text; both reply card beans inherit from it.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupCommentShareBaseBean

open class WhaleGroupCommentReplyBaseBean : WhaleGroupCommentShareBaseBean() {
    var replyText: String = ""
}
