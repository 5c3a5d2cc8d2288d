/*
 * Shows the end-of-list row once all messages are loaded. initView inflates
 * whale_viewholder_message_empty and keeps its text_message view, which bindData may overwrite.
 */
package com.sl.whale.module.message.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 已加载完成
 */
@LegoViewHolder(id = MessageNoMoreViewHolder.ID)
class MessageNoMoreViewHolder : ILegoViewHolder {

    companion object{
        /**
         * Registration key passed to the LegoViewHolder annotation above.
         */
        const val ID = "MessageNoMoreViewHolder"
    }

    private var mPromptText: TextView? = null
    /**
     * Only a non-empty String replaces the prompt. Null, empty or non-String data keeps the
     * current text.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        val text  = data as? String
        if (!text.isNullOrEmpty()){
            mPromptText?.text = text
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(parent?.context)
        val view: View = inflater.inflate(R.layout.whale_viewholder_message_empty, parent, false)

        mPromptText = view.findViewById(R.id.text_message)
        return view
    }
}
