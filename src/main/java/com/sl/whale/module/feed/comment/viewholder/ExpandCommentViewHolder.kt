/*
 * Binds the row that expands or collapses a root comment's replies: a checkable arrow, a hint text
 * and a clickable layout. bindData sets the arrow and text from mIsExpand and attaches a fresh
 * ExpandCommentClickListener, which hands each tap to whatever mIExpandCommentListener is set on
 * this holder. When the parent is a WhaleRootComment, bindData then sets the layout's left margin
 * from the reply count plus a voice offset. initView must run before bindData to fill the view
 * fields.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleExpandComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.checkableitem.CheckableImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

/**
 * 展开/收起评论的槽位
 */
@LegoViewHolder(bean = WhaleExpandComment::class)
class ExpandCommentViewHolder : ILegoViewHolder {

    private var mExpandView: CheckableImageView? = null
    private var mExpandLayout: View? = null
    private var mCommentMoreView: TextView? = null

    companion object {
        // 展开收起左边距数值
        private val CHILD_LEFT_MARGIN_MAX = DensityUtil.dip2px(34F)
        private val CHILD_LEFT_MARGIN_MIN = DensityUtil.dip2px(10F)

        // 语音评论左边距偏离值
        private val VOICE_MIN_OFFSET = 20.dpToPx()
        private val VOICE_MAX_OFFSET = 30.dpToPx()
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        (data as? WhaleExpandComment)?.run {
            // 设置展开/收起按钮状态
            mExpandView?.isChecked = this.mIsExpand
            // 设置'查看更多'文案
            if (!this.mIsExpand) {
                // When collapsed, mContent is converted with toInt() and formatted into
                // whale_comment_more; when expanded, the collapse string replaces it.
                mCommentMoreView?.text =
                        ContextUtil.getContext().getString(R.string.whale_comment_more, this.mContent?.toInt())
            } else {
                mCommentMoreView?.text =
                        ContextUtil.getContext().getString(R.string.whale_comment_collapse)
            }
            // A new listener is set on each bind, so a click carries the comment last bound to
            // this row.
            mExpandLayout?.setOnClickListener(ExpandCommentClickListener(this, this@ExpandCommentViewHolder))
        }

        (data as? WhaleExpandComment)?.mParent.let {
            (it as? WhaleRootComment)?.let { rootComment ->
                val voiceLeftOffset: Int =
                        if ((data as WhaleExpandComment).mParent is WhaleVideoComment) {
                            // The offset is VOICE_MAX_OFFSET (30.dpToPx()) for PRODUCT_OWNER or
                            // COMMENT_OWNER, VOICE_MIN_OFFSET (20.dpToPx()) for other roles, and 0
                            // when the parent is not a WhaleVideoComment.
                            when (((data as WhaleExpandComment).mParent as WhaleVideoComment).commentRoleType) {
                                WhaleComment.CommentRoleType.PRODUCT_OWNER -> VOICE_MAX_OFFSET
                                WhaleComment.CommentRoleType.COMMENT_OWNER -> VOICE_MAX_OFFSET
                                else -> VOICE_MIN_OFFSET
                            }
                        } else {
                            0
                        }
                // Exactly one reply uses CHILD_LEFT_MARGIN_MIN; any other count, even zero, uses
                // CHILD_LEFT_MARGIN_MAX. For example, a video parent by its COMMENT_OWNER with one
                // reply gets dip2px(10F) plus 30.dpToPx().
                mExpandLayout?.layoutParams.let {
                    (it as? ViewGroup.MarginLayoutParams)?.let { marginParam ->
                        marginParam.leftMargin = if (rootComment.childComment.size == 1) CHILD_LEFT_MARGIN_MIN + voiceLeftOffset else CHILD_LEFT_MARGIN_MAX + voiceLeftOffset
                    }
                }
                // The margin was changed on the existing params object, which alone does not
                // trigger a new layout pass.
                mExpandLayout?.requestLayout()
            }
        }

    }

    override fun initView(viewGroup: ViewGroup?): View {
        return LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_item_comment_expand, viewGroup, false).also {
            mExpandView = it?.findViewById(R.id.whale_comment_expand)
            mExpandView?.setImageResource(R.drawable.whale_comment_expand_selector)
            mExpandLayout = it.findViewById(R.id.whale_comment_expand_layout)
            mCommentMoreView = it.findViewById(R.id.whale_comment_more_hint)
        }

    }

    /**
     * Implemented by the holder's owner to react to taps; isExpand is the comment's state at the
     * moment of the tap.
     */
    interface IExpandCommentListener {
        fun operation(expandComment: WhaleExpandComment, isExpand: Boolean)
    }

    var mIExpandCommentListener: IExpandCommentListener? = null
}
