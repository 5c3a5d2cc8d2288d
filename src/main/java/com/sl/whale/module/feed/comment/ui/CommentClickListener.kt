/*
 * Routes taps and long presses on comment rows to the owning CommentListFragment, its adapter data
 * list and its presenter. Replying and liking require login; otherwise they start the login flow
 * with the fragment's context, and do nothing when the fragment has no context. Liking, long press
 * and delete work on the adapter's data list and stop silently when that list is not an ArrayList.
 * Tracking events are sent only for WhaleVideoComment items, before the action itself runs.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.viewholder.CommentViewHolder
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager

/**
 * 作用 : 评论列表点击事件
 **/
internal class CommentClickListener(val fragment: CommentListFragment) : CommentViewHolder.IBaseCommentClickListener {

    /**
     * Reply tracking also needs the fragment to be attached to an activity, but the input dialog
     * opens for any comment type.
     */
    override fun clickItem(whaleComment: WhaleComment) {
        if (LoginManager.instance.isLoggedIn()) {
            if (fragment.activity != null && whaleComment is WhaleVideoComment) {
                UtTrackHelper.commitTrack(fragment.mPageName, "点击回复",
                    fragment.getVideoRecommendProperties(whaleComment))
            }
            //子评论
            fragment.showInputDialog(whaleComment)
        } else {
            fragment.context?.let {
                LoginManager.instance.login(it)
            }
        }
    }

    override fun clickUserAvatar(whaleComment: WhaleComment) {
        fragment.processClickUser(whaleComment)
    }

    override fun clickUserName(whaleComment: WhaleComment) {
        fragment.processClickUser(whaleComment)
    }

    override fun clickFav(whaleComment: WhaleComment) {
        if (LoginManager.instance.isLoggedIn()) {
            val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment> ?: return
            if (whaleComment is WhaleVideoComment) {
                // The first label is used only when mIsFav is exactly false, so a null mIsFav is
                // tracked like an already liked comment.
                UtTrackHelper.commitTrack(fragment.mPageName,
                    if (whaleComment.mIsFav == false) "点击点赞" else "点击取消点赞",
                    fragment.getVideoRecommendProperties(whaleComment)
                )
            }

            // The local state changes before the request is sent, so the row reacts without
            // waiting for the server.
            fragment.updateFav(whaleComment, list)
            // 请求失败时恢复点赞状态
            fragment.mWhaleCommentListPresenter.favComment(whaleComment, list) { code: Int ->
                if (code == -1) {
                    fragment.updateFav(whaleComment, list)
                }
            }
        } else {
            fragment.context?.let {
                LoginManager.instance.login(it)
            }
        }
    }

    override fun longClickItem(whaleComment: WhaleComment) {
        val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment> ?: return
        if (!UserManager.instance.getUserId().isEmpty()) {//when login
            // A comment with no user gives the string "null" here, which differs from a non-empty
            // user id, so it takes the report path. The second argument tells whether the viewer
            // is the author of the commented content.
            if (whaleComment.mUser?.user_id.toString() != UserManager.instance.getUserId()) {
                fragment.reportComment(whaleComment,
                    fragment.mWhaleCommentListPresenter.getAuthorId() == UserManager.instance.getUserId())
            } else {
                fragment.showDeleteCommentDialog(whaleComment, list)
            }
        }
    }

    /**
     * Unlike long press, no login check is made before the delete dialog.
     */
    override fun clickDelete(whaleComment: WhaleComment) {
        val list = fragment.mPagedListAdapter.getDataList() as? ArrayList<WhaleComment> ?: return
        fragment.showDeleteCommentDialog(whaleComment, list)
    }
}
