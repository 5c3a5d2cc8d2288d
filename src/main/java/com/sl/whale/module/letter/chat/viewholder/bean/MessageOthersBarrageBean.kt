/*
 * Barrage bean that LegoBean binds to MessageOthersBarrageViewHolder. It adds liked and picked
 * flags, both starting false.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.chat.viewholder.MessageOthersBarrageViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = MessageOthersBarrageViewHolder::class)
class MessageOthersBarrageBean : BaseBarrageMessageBean() {
    var hasLiked = false
    var hasPicked = false

}
