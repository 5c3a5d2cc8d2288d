/*
 * Handles a finished comment input: the presenter submits the text as a reply to the given
 * comment, or with a null target, and on success the callback updates the fragment's list, dialog
 * and barrage state. The reply target is cleared, the new row is notified, and the dialog is
 * dropped so a fresh one is built next time. The list then scrolls near the new comment.
 */
package com.sl.whale.module.feed.comment.ui

import android.support.v7.widget.RecyclerView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.model.InputResult
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.selvanix.music.uikit.statelayout.StateLayout

internal class InputFinishListener(
    private val fragment: CommentListFragment,
    private val comment: WhaleComment?
) : InputDialog.IInputDialogListener {
    override fun finish(inputType: Int, result: InputResult) {
        val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment> ?: return

        fragment.mBarrageViewModel?.completeSendMessage2()

        fragment.mWhaleCommentListPresenter.submitComment(comment, result, list) { index: Int, _ ->

            fragment.mWhaleCommentListPresenter.setReplyComment(null)

            if (comment is WhaleVideoComment) {
                UtTrackHelper.commitTrack(fragment.mPageName, "点击回复提交",
                    fragment.getVideoRecommendProperties(comment))
            }

            with(fragment.mBarrageViewModel) {
                val parent = comment?.mParent as? WhaleComment
                if (parent == null) {
                    // Replies to a nested comment use the parent's id and reply count. With no
                    // comment, both values fall back to 0.
                    this?.setBarragePathIndex(comment?.mCommentId
                        ?: 0, comment?.mReplyCount ?: 0)
                } else {
                    this?.setBarragePathIndex(parent.mCommentId
                        ?: 0, parent.mReplyCount)
                }
            }

            fragment.mPagedListAdapter.notifyItemInserted(index)
            fragment.mInputDialog?.hideAndDismiss()
            fragment.mStateLayout?.changeState(StateLayout.State.INIT)
            fragment.mInputDialog = null
            fragment.mEditView?.setText("")


            // Only a WhaleRootComment at the inserted index becomes a text barrage.
            val whaleRootComment = fragment.mPagedListAdapter.getRealItem(index) as? WhaleRootComment
            if (whaleRootComment != null) {
                fragment.mBarrageViewModel?.addTextBarrage(whaleRootComment)
            }

            //滚动到新评论的前一项
            var newIndex = index
            // Steps back only when index is at least 2: index 5 scrolls to 4, while 1 and 0 stay
            // put.
            if (newIndex - 1 > 0) {
                newIndex--
            }

            val recyclerView = fragment.pageHelper.pullToRefreshBaseView.refreshableView as? RecyclerView
            recyclerView?.smoothScrollToPosition(newIndex)
        }
    }
}
