/*
 * Barrage bean that LegoBean binds to MessageMyBarrageViewHolder. It adds no fields to its base.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.chat.viewholder.MessageMyBarrageViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = MessageMyBarrageViewHolder::class)
class MessageMyBarrageBean : BaseBarrageMessageBean()
