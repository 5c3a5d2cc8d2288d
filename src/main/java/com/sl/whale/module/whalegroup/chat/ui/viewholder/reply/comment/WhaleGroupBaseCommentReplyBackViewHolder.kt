/*
 * Turns the comment share-back card into a reply card. After the parent sets up its views, this
 * holder hides the parent's product title and shows a quote-comment view. After the parent's
 * binding, it fills that view with the bean's replyText.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.comment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupCommentReplyBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.WhaleGroupBaseCommentShareBackViewHolder

abstract class WhaleGroupBaseCommentReplyBackViewHolder : WhaleGroupBaseCommentShareBackViewHolder() {

    private var mQuoteComment: TextView? = null

    override fun onContentViewCreated(contentView: View) {
        // super must run first so the parent's product title view has already been looked up
        // before it is hidden here.
        super.onContentViewCreated(contentView)
        mChatShareBackProductTitle?.visibility = View.GONE
        mQuoteComment = contentView.findViewById(R.id.chat_reply_back_quote_comment)
        mQuoteComment?.visibility = View.VISIBLE
    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)
        if (data !is WhaleGroupCommentReplyBaseBean) {
            return
        }
        mQuoteComment?.text = data.replyText
    }

    override fun getType(): String {
        return "10"
    }

}
