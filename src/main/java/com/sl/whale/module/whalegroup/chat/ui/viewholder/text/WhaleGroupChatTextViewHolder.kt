/*
 * Shows a plain text chat message. The sender flag selects the sender or receiver layout, and the
 * content view yields the single text view. The typed bind applies an optional text colour, and
 * the extra String payload becomes the message text, with emotion markup turned into spans by
 * EmotionManager. Text in these cards is marked copyable.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.text

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextBean
import com.selvanix.music.util.emotion.EmotionManager

abstract class WhaleGroupChatTextViewHolder :
    AbsWhaleGroupChatBaseViewHolder<WhaleGroupChatTextBean, String>() {

    private var contentTextTv: TextView? = null

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_text_sender_item else R.layout.whale_group_chat_text_receiver_item
    }

    override fun onContentViewCreated(contentView: View) {
        contentTextTv = contentView.findViewById(R.id.whaleGroupChatTextContentTv)
    }

    override fun internalBindData(data: WhaleGroupChatTextBean, position: Int, bundle: Bundle?) {
        super.internalBindData(data, position, bundle)
        // A null color skips the call, so the view keeps whatever colour it already had.
        data.color?.run {
            contentTextTv?.setTextColor(this)
        }
    }

    override fun bindExtraData(extraData: String?) {
        contentTextTv?.text = EmotionManager.buildEmotionSpannable(contentTextTv?.context, extraData)
    }

    override fun getType(): String {
        return "0"
    }

    override fun isTextCopyable(): Boolean {
        return true
    }

}
