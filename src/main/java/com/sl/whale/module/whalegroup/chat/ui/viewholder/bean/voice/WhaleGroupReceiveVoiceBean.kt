/*
 * Received voice message bean, which @LegoBean binds to WhaleGroupReceiveVoiceViewHolder; its
 * ignoreAutoPlay override always returns false.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice

import com.sl.whale.module.whalegroup.chat.ui.viewholder.voice.WhaleGroupReceiveVoiceViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupReceiveVoiceViewHolder::class)
class WhaleGroupReceiveVoiceBean : WhaleGroupBaseVoiceCardBean() {

    override fun ignoreAutoPlay(): Boolean = false
}
