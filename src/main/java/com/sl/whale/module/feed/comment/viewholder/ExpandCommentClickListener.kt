/*
 * Forwards taps on an expand row to the holder's current listener, passing the comment and its
 * mIsExpand value as read at tap time.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.view.View
import com.sl.whale.module.feed.comment.model.WhaleExpandComment

internal class ExpandCommentClickListener(
        private val comment: WhaleExpandComment,
        private val holder: ExpandCommentViewHolder)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.mIExpandCommentListener?.operation(comment, comment.mIsExpand)
    }
}
