/*
 * Shows the header for a group of comments, an icon and a label picked by the group's type.
 * initView inflates whale_item_comment_group and caches both views. It must run before bindData,
 * since both fields are lateinit and reading them earlier throws.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleCommentGroup
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleCommentGroup::class)
class CommentGroupViewHolder : ILegoViewHolder {
    private lateinit var mImageGroup: ImageView
    private lateinit var mTextGroup: TextView

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        (data as? WhaleCommentGroup)?.run {
            // Only HOT gets the hot icon and string; any other group type gets the "new" pair.
            // Data that is not a WhaleCommentGroup leaves the views unchanged.
            if (this.commentGroupType == WhaleComment.CommentGroupType.HOT) {
                mImageGroup.setImageResource(R.drawable.icon_comment_group_hot)
                mTextGroup.text = ResourceUtils.getString(R.string.whale_comment_hot)
            } else {
                mImageGroup.setImageResource(R.drawable.icon_comment_group_new)
                mTextGroup.text = ResourceUtils.getString(R.string.whale_comment_new)
            }

        }
    }

    override fun initView(viewGroup: ViewGroup?): View {
        return LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_item_comment_group, viewGroup, false).also {
            mImageGroup = it.findViewById(R.id.image_group)
            mTextGroup = it.findViewById(R.id.text_group)
        }
    }
}
