/*
 * Toggles the replies under an expand/collapse row: the presenter edits the shared adapter list
 * and reports the changed range, and the callback then notifies the adapter.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleExpandComment
import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder

/**
 * 展开/合并评论点击事件
 */
internal class ExpandCommentListener(
    private val fragment: CommentListFragment
) : ExpandCommentViewHolder.IExpandCommentListener {
    /**
     * Nothing happens when the adapter data is not an ArrayList.
     */
    override fun operation(expandComment: WhaleExpandComment, isExpand: Boolean) {
        val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment> ?: return
        if (isExpand) {
            fragment.mWhaleCommentListPresenter.collapseReplies(expandComment, list) { positionStart: Int, itemCount: Int ->
                fragment.safetyRemoveRange(positionStart, itemCount)
                // The row index is looked up after the presenter has changed the list, since the
                // removal shifts positions.
                fragment.safetyRefreshItem(list.indexOf(expandComment))
            }
        } else {
            fragment.mWhaleCommentListPresenter.expandReplies(expandComment, list) { positionStart: Int, itemCount: Int ->
                fragment.safetyRangeInserted(positionStart, itemCount - 1)
                fragment.safetyRefreshItem(list.indexOf(expandComment))
            }
        }
    }
}
