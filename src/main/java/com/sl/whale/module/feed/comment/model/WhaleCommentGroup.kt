/*
 * Section header row for NEW or HOT comments; init replaces the NEW default that WhaleComment
 * sets.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.CommentGroupViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = CommentGroupViewHolder::class)
class WhaleCommentGroup(groupType: WhaleComment.CommentGroupType) : WhaleComment() {

    init {
        this.commentGroupType = groupType
    }
}
