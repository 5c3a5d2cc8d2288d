/*
 * Keeps a top-level comment and its ordered replies, linking each added reply back to it as
 * parent; equality and hashing use only the comment id.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.RootCommentViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = RootCommentViewHolder::class)
open class WhaleRootComment : WhaleComment, WhaleCommentParent {

    constructor() : super()

    constructor(mProductId: String, mProductUserId: String, source: CommentPO)
        : super(mProductId, mProductUserId, source)

    val childComment = arrayListOf<WhaleComment>()

    /**
     * Appends at the end of the reply list.
     */
    override fun addChildComment(child: WhaleComment) {
        addChildComment(childComment.size, child)
    }

    fun addChildComment(index: Int, child: WhaleComment) {
        // A child already in the list, by its own equals, is skipped and not re-parented; index
        // must be within 0..size or ArrayList throws.
        if (!childComment.contains(child)) {
            childComment.add(index, child)
            child.assignParent(this)
        }
    }

    /**
     * 将子评论列表加入回复列表
     * @param childs WhaleComment 子回复列表
     */
    fun addChildComments(childs: List<WhaleComment>) {
        for (comment in childs) {
            addChildComment(comment)
        }
    }

    /**
     * 重写该方法仅仅比较主评ID 在评论列表中主要比较父节点
     */
    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other is WhaleRootComment) {
            other.mCommentId == mCommentId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, keeping hashing consistent with equals on the id alone.
        return mCommentId?.hashCode() ?: 0
    }


    public override fun clone(): WhaleRootComment {
        return super.clone() as WhaleRootComment
    }
}
