/*
 * Shows an incoming chat message. The base holder handles the time, avatar, text and image through
 * the id overrides, and this class adds an online indicator. initView finds the indicator after
 * the base builds the view, and bindData then shows or hides it from the message's onlineStatus.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sl.whale.R
import com.sl.whale.module.letter.model.MessageReceiveVO
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = MessageReceiveVO::class)
class MessageReceiveViewHolder : BaseMessageViewHolder() {

    private var userOnlineIcon: ImageView? = null

    override fun layoutId(): Int {
        return R.layout.whale_chat_item_receive
    }

    override fun timeId(): Int {
        return R.id.whale_chat_receive_time
    }

    override fun avatarId(): Int {
        return R.id.whale_chat_receive_avatar
    }

    override fun msgId(): Int {
        return R.id.whale_chat_receive_msg
    }

    override fun imgId(): Int {
        return R.id.whale_chat_receive_pic
    }

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        // For any other data type, the indicator keeps whatever state the previous bind left.
        if (data is MessageReceiveVO) {
            if (data.onlineStatus) {
                userOnlineIcon?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the indicator's space, so the bubble does not move when the
                // status changes.
                userOnlineIcon?.visibility = View.INVISIBLE
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent).also {
            userOnlineIcon = it.findViewById<ImageView>(R.id.whale_chat_receive_online_icon)
        }
        return view
    }

}
