/*
 * Takes the text from the input dialog and submits it through the presenter into the adapter's
 * list. It is a reply to comment, or top-level when comment is null. In the success callback, the
 * fragment clears the reply target, updates barrage state, notifies the inserted row, closes and
 * resets the input, and scrolls near the new row.
 */
package com.sl.whale.module.feed.comment.ui

import android.support.v7.widget.RecyclerView
import com.sl.whale.module.feed.comment.model.InputResult
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.uikit.statelayout.StateLayout

internal class InputDialogResultListener constructor(private val fragment: OldCommentBottomSheetDialogFragment,
                                                     private val comment: WhaleComment?) : InputDialog.IInputDialogListener {
    override fun finish(inputType: Int, result: InputResult) {
        // If the cast fails, nothing runs, not even completeSendMessage2.
        val list = fragment.mPagedListAdapter.dataList as? ArrayList<WhaleComment> ?: return
        fragment.mBarrageViewModel?.completeSendMessage2()
        fragment.mWhaleCommentListPresenter.submitComment(comment, result, list, { index, msg ->
            fragment.mWhaleCommentListPresenter.setReplyComment(null)
            if (comment is WhaleVideoComment) {
                UtTrackHelper.commitTrack("视频播放页_评论页", "点击回复提交"
                        , fragment.getVideoRecommendProperties(comment))
            }
            val parent = comment?.mParent
            // The barrage path is keyed to the comment itself when it has no WhaleComment parent,
            // using 0 for missing values or a null comment. Otherwise it uses the parent's id and
            // reply count.
            if (parent == null || parent !is WhaleComment) {
                fragment.mBarrageViewModel?.setBarragePathIndex(comment?.mCommentId ?: 0, comment?.mReplyCount ?: 0)
            } else {
                fragment.mBarrageViewModel?.setBarragePathIndex(parent.mCommentId ?: 0, parent.mReplyCount)

            }
            fragment.mPagedListAdapter.notifyItemInserted(index)
            fragment.mInputDialog?.dismiss()
            fragment.mStateLayout?.changeState(StateLayout.State.INIT)
            // The dialog is dismissed before its reference is dropped, so the open dialog is still
            // reachable when closed.
            fragment.mInputDialog = null
            fragment.mEditView?.setText("")
            // The item is read back after insertion. Only a WhaleRootComment becomes a text
            // barrage.
            val bean = fragment.mPagedListAdapter.getRealItem(index)
            if (bean is WhaleRootComment) {
                fragment.mBarrageViewModel?.addTextBarrage(bean)
            }
            // The scroll goes one row above the new item when index is 2 or more; for example, 5
            // gives 4. Index 0 and index 1 stay unchanged.
            var position = index
            if (position - 1 > 0) {
                position -= 1
            }

            (fragment.pageHelper.pullToRefreshBaseView.refreshableView as? RecyclerView)?.smoothScrollToPosition(position)
        })
    }
}
