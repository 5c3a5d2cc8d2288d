/*
 * Expand row that reuses WhaleComment fields: mCommentId holds lastID and mContent holds the
 * remaining count as text, so moreLength 7 gives "7". expandSize starts at EXPAND_SIZE, which is
 * 3.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = ExpandCommentViewHolder::class)
class WhaleExpandComment : WhaleComment, Serializable {

    var mIsExpand: Boolean = false
    var expandSize: Int = EXPAND_SIZE

    companion object {
        const val EXPAND_SIZE = 3
        const val EXPAND_NEXT_SIZE = 10
    }

    constructor() : super()

    constructor(productId:String, lastID: Long, moreLength: Int) : super() {
        this.mProductId = productId
        this.mCommentId = lastID
        this.mContent = moreLength.toString()
    }

    /**
     * When the parent is a WhaleRootComment, two expand rows are equal if their parents are equal;
     * otherwise mCommentId decides.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other is WhaleExpandComment) {
            val root = mParent as? WhaleRootComment
            if(root != null){
                root == (other.mParent as? WhaleRootComment)
            }else{
                other.mCommentId == mCommentId
            }
        } else false
    }

    override fun hashCode(): Int {
        return mCommentId?.hashCode() ?: 0
    }
}
