/*
 * Group invite bean that LegoBean binds to WhaleGroupInviteMessageReceiveViewHolder. It adds no
 * fields beyond its base.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.chat.viewholder.WhaleGroupInviteMessageReceiveViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupInviteMessageReceiveViewHolder::class)
class WhaleGroupInviteMessageReceiveBean : WhaleGroupInviteBaseMessageBean()
