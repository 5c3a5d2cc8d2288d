/*
 * Shows a prompt row when the message list has no entries. initView inflates
 * default_light_empty_layout and keeps its text_message view, and bindData may replace that view's
 * text.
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
 * 消息列表为空视图
 */
@LegoViewHolder(id = MessageEmptyViewHolder.ID)
class MessageEmptyViewHolder : ILegoViewHolder {

    companion object{
        /**
         * Registration key passed to the LegoViewHolder annotation above.
         */
        const val ID = "MessageEmptyViewHolder"
    }

    private var mPromptText: TextView? = null
    /**
     * Only a non-empty String replaces the prompt. Null, empty or non-String data leaves the
     * layout's text, or text from an earlier bind, in place.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        val text  = data as? String
        if (!text.isNullOrEmpty()){
            mPromptText?.text = text
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(parent?.context)
        val view: View = inflater.inflate(R.layout.default_light_empty_layout, parent, false)

        mPromptText = view.findViewById(R.id.text_message)
        return view
    }
}
