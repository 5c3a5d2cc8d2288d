/*
 * Shows a placeholder row in the whale group chat list. initView inflates the shared empty layout
 * with the parent's context, without attaching it, and paints the chat list background. It also
 * clears the padding and keeps the message TextView. bindData then writes the message of a
 * WhaleGroupChatPlaceHolderBean into it. The framework must call initView first; until then msgTv
 * is null and bindData does nothing. Data of any other type leaves the previous text in place.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatPlaceHolderBean
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil

@LegoViewHolder(bean = WhaleGroupChatPlaceHolderBean::class)
class WhaleGroupChatPlaceHolderViewHolder : ILegoViewHolder {
    private var msgTv: TextView? = null
    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.default_light_empty_layout, parent, false)
        view.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_group_chat_list_bg))
        view.setPadding(0,0,0,0)
        msgTv = view.findViewById(R.id.text_message)
        return view
    }

    override fun bindData(data: Any?, position: Int, payload: Bundle?) {
        if (data is WhaleGroupChatPlaceHolderBean) {
            msgTv?.text = data.message
        }

    }
}
