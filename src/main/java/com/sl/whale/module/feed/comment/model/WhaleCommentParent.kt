/*
 * Implemented by containers of child comments; assignParent stores one of them.
 */
package com.sl.whale.module.feed.comment.model

interface WhaleCommentParent {
    fun addChildComment(child: WhaleComment)
}
