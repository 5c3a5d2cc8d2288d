/*
 * Shows one hint line in the chat list: initView inflates the layout and keeps its text view, and
 * bindData copies hintMessage into it. Any bound item that is not a MessageTopHintVO is ignored,
 * leaving the text shown before.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.letter.model.MessageTopHintVO
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = MessageTopHintVO::class)
class MessageTopHintViewHolder: ILegoViewHolder {

    private var mHintMessageView: TextView? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_chat_top_hint, parent, false)
        mHintMessageView = view?.findViewById(R.id.whale_chat_top_msg)
        return view
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        when(data) {
            is MessageTopHintVO -> {
                mHintMessageView?.text = data.hintMessage
            }
        }
    }

}
