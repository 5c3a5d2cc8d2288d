/*
 * Binds a top-level WhaleRootComment with CommentViewHolder's shared logic unchanged. The
 * whale_item_comment_root layout id is the only difference, and both overrides just delegate to
 * super.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.selvanix.music.uikit.LegoViewHolder
import java.io.IOException

/**
 * Comment ViewHolder
 */
@LegoViewHolder(bean = WhaleRootComment::class)
class RootCommentViewHolder : CommentViewHolder() {

    @Throws(IOException::class)
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        super.bindData(data, position, argument)

    }

    override fun initView(viewGroup: ViewGroup?): View {
        return super.initView(viewGroup)
    }

    override fun initRootViewLayoutId(): Int = R.layout.whale_item_comment_root

}
