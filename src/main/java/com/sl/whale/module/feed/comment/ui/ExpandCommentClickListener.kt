/*
 * Handles the expand/collapse control of a reply thread. The presenter changes the adapter's
 * currentList, not dataList. Its callback then syncs the RecyclerView through the fragment's
 * safety helpers and refreshes the control row at its new index.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.module.feed.comment.model.WhaleExpandComment
import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder

internal class ExpandCommentClickListener constructor(private val fragment: OldCommentBottomSheetDialogFragment) :
        ExpandCommentViewHolder.IExpandCommentListener {
    override fun operation(expandComment: WhaleExpandComment, isExpand: Boolean) {
        val list = fragment.mPagedListAdapter.currentList as? ArrayList ?: return
        if (isExpand) {
            fragment.mWhaleCommentListPresenter.expandReplies(expandComment, list, { startPosition, removeCount ->
                fragment.safetyRemoveRange(startPosition, removeCount)
                // indexOf runs after the removal, so the index reflects the shifted list; it is -1
                // if the row is gone.
                fragment.safetyRefreshItem(list.indexOf(expandComment))
            })
        } else {
            fragment.mWhaleCommentListPresenter.collapseReplies(expandComment, list, { startPosition, insertCount ->
                fragment.safetyRangeInserted(startPosition, insertCount - 1)
                fragment.safetyRefreshItem(list.indexOf(expandComment))
            })
        }
    }
}
