/*
 * Registers the base voice view holder for WhaleGroupReceiveVoiceBean items and answers isSender
 * with false.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.voice

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupReceiveVoiceBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveVoiceBean::class)
class WhaleGroupReceiveVoiceViewHolder : WhaleGroupBaseVoiceViewHolder() {

    override fun isSender(): Boolean = false
}
