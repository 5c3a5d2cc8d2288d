/*
 * Adds a reply line to the barrage share-back card. The sender flag picks the send or receive
 * inner layout. Once the content view exists, the reply_content view is looked up, and after the
 * parent has bound the card, that view is filled from the bean's content2.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.barrage

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupBarrageReplyBackBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.WhaleGroupBaseBarrageShareBackViewHolder

abstract class WhaleGroupBaseBarrageReplyBackViewHolder : WhaleGroupBaseBarrageShareBackViewHolder() {

    private var mReplyContent: TextView? = null

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_chat_send_barrage_reply_backflow_item_inner else R.layout.whale_chat_receive_barrage_reply_backflow_item_inner
    }

    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)
        mReplyContent = contentView.findViewById(R.id.reply_content)
    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)
        // A bean that is not a reply bean gets only the parent's binding, and reply_content is
        // left as it was.
        if (data !is WhaleGroupBarrageReplyBackBaseBean) {
            return
        }
        mReplyContent?.text = data.content2
    }

    override fun getType(): String {
        return "9"
    }
}
