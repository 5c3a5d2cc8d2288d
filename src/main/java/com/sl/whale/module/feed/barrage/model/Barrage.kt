package com.sl.whale.module.feed.barrage.model

import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import java.io.Serializable

/**
 * isShown is a display flag only. Subclasses supply validity and the comment id, and
 * BarrageOperation.equals compares barrages by getCommentId.
 */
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

    abstract fun getCommentId(): Long

    /**
     * Narrows super.clone() to Barrage so callers keep the subclass type without casting.
     */
    public override fun clone(): Barrage {
        return super.clone() as Barrage
    }
}
