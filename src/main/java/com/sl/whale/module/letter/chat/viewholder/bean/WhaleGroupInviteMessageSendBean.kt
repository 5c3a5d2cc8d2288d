/*
 * Group invite bean that LegoBean binds to WhaleGroupInviteMessageSendViewHolder. It adds no
 * fields beyond its base.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.chat.viewholder.WhaleGroupInviteMessageSendViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupInviteMessageSendViewHolder::class)
class WhaleGroupInviteMessageSendBean : WhaleGroupInviteBaseMessageBean()
