/*
 * Marks received chat rows for display by MessageReceiveViewHolder through the LegoBean
 * annotation.
 */
package com.sl.whale.module.letter.model

import com.sl.whale.module.letter.chat.viewholder.MessageReceiveViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = MessageReceiveViewHolder::class)
class MessageReceiveVO : BaseMessageVO()
