/*
 * Registers the base voice view holder for WhaleGroupSendVoiceBean items; it differs from the
 * receive holder only in answering isSender with true.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.voice

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupSendVoiceBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendVoiceBean::class)
class WhaleGroupSendVoiceViewHolder : WhaleGroupBaseVoiceViewHolder() {

    override fun isSender(): Boolean = true
}
