/*
 * Sent voice message bean, which @LegoBean binds to WhaleGroupSendVoiceViewHolder; its
 * ignoreAutoPlay override always returns false.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice

import com.sl.whale.module.whalegroup.chat.ui.viewholder.voice.WhaleGroupSendVoiceViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupSendVoiceViewHolder::class)
class WhaleGroupSendVoiceBean : WhaleGroupBaseVoiceCardBean() {

    override fun ignoreAutoPlay(): Boolean = false
}
