/*
 * Routes taps and long presses on a comment row to the OldCommentBottomSheetDialogFragment, which
 * holds the adapter, the presenter and the dialogs. Most handlers cast the adapter's dataList to
 * ArrayList<WhaleComment> and quietly do nothing if that cast fails. Liking and replying need a
 * logged-in user; without one, they start login and stop.
 */
package com.sl.whale.module.feed.comment.ui

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.viewholder.CommentViewHolder
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager

internal class CommentItemClickListener constructor(private val fragment: OldCommentBottomSheetDialogFragment) :
        CommentViewHolder.IBaseCommentClickListener {

    override fun clickDelete(whaleComment: WhaleComment) {
        val list = fragment.mPagedListAdapter.dataList as? ArrayList<WhaleComment> ?: return
        fragment.showDeleteCommentDialog(whaleComment, list)
    }

    override fun longClickItem(whaleComment: WhaleComment) {
        val list = fragment.mPagedListAdapter.dataList as? ArrayList<WhaleComment> ?: return
        // A user with no id can neither report nor delete, so a long press does nothing for them.
        if (UserManager.getInstance().userId.isNullOrEmpty()) {
            return
        }
        // If mUser is null, the left side becomes the string "null", which never equals the
        // non-empty user id, so the report path is taken. The flag passed to reportComment is true
        // when the current user also owns the product.
        if (whaleComment.mUser?.user_id.toString() != UserManager.getInstance().userId) {
            fragment.reportComment(whaleComment, fragment.mWhaleCommentListPresenter.productUserId == UserManager.getInstance().userId)
        } else {
            fragment.showDeleteCommentDialog(whaleComment, list)
        }
    }

    override fun clickFav(whaleComment: WhaleComment) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            fragment.context?.let { LoginManager.getInstance().login(it) }
            return
        }
        val list = fragment.mPagedListAdapter.dataList as? ArrayList<WhaleComment> ?: return
        if (whaleComment is WhaleVideoComment) {
            // The label is chosen by mIsFav == false, so a null mIsFav picks the same label as
            // true.
            UtTrackHelper.commitTrack("视频播放页_评论页", if (whaleComment.mIsFav == false) "点击点赞" else "点击取消点赞"
                    , fragment.getVideoRecommendProperties(whaleComment))
        }
        // The like state is updated before the request is sent. If the presenter reports state -1,
        // updateFav runs a second time with the same comment and list. Any other state keeps the
        // first update.
        fragment.updateFav(whaleComment, list)
        fragment.mWhaleCommentListPresenter.toggleFavorite(whaleComment, list, { state ->
            if (state == -1)
                fragment.updateFav(whaleComment, list)
        })
    }

    /**
     * The name and the avatar both lead to processClickUser.
     */
    override fun clickUserName(whaleComment: WhaleComment) {
        fragment.processClickUser(whaleComment)
    }

    override fun clickUserAvatar(whaleComment: WhaleComment) {
        fragment.processClickUser(whaleComment)
    }

    override fun clickItem(whaleComment: WhaleComment) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            fragment.context?.let { LoginManager.getInstance().login(it) }
            return
        }

        // Tracking needs an attached activity and a video comment, but the input dialog opens in
        // every logged-in case.
        if (fragment.activity != null && whaleComment is WhaleVideoComment) {

            UtTrackHelper.commitTrack("视频播放页_评论页", "点击回复"
                    , fragment.getVideoRecommendProperties(whaleComment))
        }
        fragment.showInputDialog(whaleComment)
    }
}
