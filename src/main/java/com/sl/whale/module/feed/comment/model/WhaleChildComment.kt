/*
 * Reply comment row bound to ChildCommentViewHolder. Construction and field mapping come from
 * WhaleComment; only equality is redefined here.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.ChildCommentViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = ChildCommentViewHolder::class)
class WhaleChildComment : WhaleComment, Serializable {

    constructor() : super()

    constructor(productId: String, productUserId: String, source: CommentPO) : super(productId, productUserId, source)

    /**
     * Equal only to another WhaleChildComment with the same mCommentId; hashCode agrees with this
     * and maps a null id to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is WhaleChildComment) {
            return other.mCommentId == mCommentId
        }
        return false
    }

    override fun hashCode(): Int {
        return mCommentId?.hashCode() ?: 0
    }
}
