/*
 * Sent chat row bound to MessageSendViewHolder, which adds a send failure flag and error text.
 */
package com.sl.whale.module.letter.model

import com.sl.whale.module.letter.chat.viewholder.MessageSendViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = MessageSendViewHolder::class)
class MessageSendVO : BaseMessageVO() {

    var sendError: Boolean = false

    var errMsg: String? = null

}
