/*
 * Binds a WhaleChildComment row with the shared CommentViewHolder logic and the
 * whale_item_comment_child layout, then indents the row's root_child_view. initView must run first
 * so mRootChildView is found. bindData calls super first, then picks the left margin: a fixed text
 * margin, unless the parent is a WhaleVideoComment, in which case the parent's role type picks the
 * wider or the narrower voice margin.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.comment.model.WhaleChildComment
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.selvanix.music.uikit.LegoViewHolder
import java.io.IOException

/**
 * Comment ViewHolder
 */
@LegoViewHolder(bean = WhaleChildComment::class)
class ChildCommentViewHolder : CommentViewHolder() {

    /**
     * Set from R.id.root_child_view in initView; if the layout lacks that id it stays null and
     * every margin update is skipped.
     */
    var mRootChildView: View? = null

    companion object {
        private var TEXT_LEFT_MARGIN = 40.dpToPx()

        private var VOICE_MIN_LEFT_MARGIN = 60.dpToPx()
        private var VOICE_MAX_LEFT_MARGIN = 68.dpToPx()
    }

    @Throws(IOException::class)
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        super.bindData(data, position, argument)

        if (data is WhaleChildComment) {
            if (data.mParent is WhaleVideoComment) {
                // The let runs even when the view is null; the safe cast then yields null, so the
                // margin changes only when the params are MarginLayoutParams, edited in place.
                mRootChildView?.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.let {
                        // PRODUCT_OWNER and COMMENT_OWNER share VOICE_MAX_LEFT_MARGIN
                        // (68.dpToPx()); any other role falls to VOICE_MIN_LEFT_MARGIN
                        // (60.dpToPx()).
                        when (((data.mParent as WhaleVideoComment).commentRoleType)) {
                            WhaleComment.CommentRoleType.PRODUCT_OWNER -> it.leftMargin = VOICE_MAX_LEFT_MARGIN
                            WhaleComment.CommentRoleType.COMMENT_OWNER -> it.leftMargin = VOICE_MAX_LEFT_MARGIN
                            else -> it.leftMargin = VOICE_MIN_LEFT_MARGIN
                        }
                    }
                }
            } else {
                mRootChildView?.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.leftMargin = TEXT_LEFT_MARGIN
                }
            }
        }
    }

    override fun initView(viewGroup: ViewGroup?): View {
        return super.initView(viewGroup).apply {
            mRootChildView = this.findViewById(R.id.root_child_view)
        }
    }

    override fun initRootViewLayoutId(): Int = R.layout.whale_item_comment_child
}
