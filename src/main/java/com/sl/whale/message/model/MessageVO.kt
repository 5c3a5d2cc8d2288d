/*
 * Display model for one message row, bound by MessageViewHolder through the LegoBean annotation;
 * title and avatar come from fixed resources, while callers fill the other fields.
 */
package com.sl.whale.message.model

import com.sl.whale.R
import com.sl.whale.message.ui.MessageViewHolder
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.uikit.LegoBean
import com.selvanix.music.util.ContextUtil

@LegoBean(vhClass = MessageViewHolder::class)
class MessageVO {

    var url: String = ""

    /**
     * Read from the application context each time an instance is created, so every row shows the
     * same title.
     */
    val title = ContextUtil.getContext().getString(R.string.whale_message_default_title)

    val avatarUrl = ImageLoader.getDrawableUri(R.drawable.whale_msg_viewholder_avatar)

    var description: String = ""

    var createTime: String = ""
}
