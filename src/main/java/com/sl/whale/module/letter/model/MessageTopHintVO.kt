/*
 * Row bound to MessageTopHintViewHolder that holds only a hint string, without the sender fields
 * the other rows carry.
 */
package com.sl.whale.module.letter.model

import com.sl.whale.module.letter.chat.viewholder.MessageTopHintViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = MessageTopHintViewHolder::class)
class MessageTopHintVO : Serializable {
    var hintMessage: String = ""
}
