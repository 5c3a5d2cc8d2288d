/*
 * Abstract base for a barrage comment that extends WhaleVideoComment with a shown flag and
 * abstract validity and comment-id checks, each of which is also exposed as a property.
 */
package com.sl.whale.module.feed.barrage.model

import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import java.io.Serializable

abstract class Barrage : WhaleVideoComment, Serializable, Cloneable {
    var isShown = false//是否已显示

    constructor() : super()

    constructor(productId: String, productUserId: String, source: CommentPO) : super(
        productId, productUserId, source
    )

    constructor(whaleVideoComment: WhaleVideoComment) : super(
        whaleVideoComment
    )

    abstract fun isValid(): Boolean

    val isValid: Boolean
        /**
         * Without JvmName this getter would compile to the same JVM signature as isValid().
         */
        @JvmName("isValidValue") get() = isValid()

    abstract fun getCommentId(): Long

    /** Property form of getCommentId() for callers that read it as a property. */
    val commentId: Long
        @JvmName("commentIdValue") get() = getCommentId()

    public override fun clone(): Barrage {
        // Narrows the cloned comment's type to Barrage.
        return super<WhaleVideoComment>.clone() as Barrage
    }
}
