package com.sl.whale.module.whalegroup.chat.ui.viewholder.voice

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.AbsWhaleGroupChatBaseViewHolder
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupBaseVoiceCardBean

/**
 * A voice message: its icon (selected while it plays) and its length in seconds (60"). A tap on
 * the card goes to the listener the chat list sets. Sender and receiver differ only in isSender.
 */
abstract class WhaleGroupBaseVoiceViewHolder : AbsWhaleGroupChatBaseViewHolder<WhaleGroupBaseVoiceCardBean, Any>() {

    private var mVoiceIcon: View? = null
    private var mVoiceDuration: TextView? = null
    private var mViewClickListener: ((WhaleGroupBaseVoiceCardBean) -> Unit)? = null

    fun setMViewClickListener(listener: (WhaleGroupBaseVoiceCardBean) -> Unit) {
        mViewClickListener = listener
    }

    override fun provideContentLayoutRes(isSender: Boolean): Int {
        return if (isSender) R.layout.whale_group_chat_voice_send_item else R.layout.whale_group_chat_voice_receive_item
    }

    override fun onContentViewCreated(contentView: View) {
        mVoiceIcon = contentView.findViewById(R.id.whale_group_chat_voice_icon)
        mVoiceDuration = contentView.findViewById(R.id.whale_group_chat_voice_duration)
        contentView.setOnClickListener { dataBean?.let { bean -> mViewClickListener?.invoke(bean) } }
    }

    override fun internalBindData(data: WhaleGroupBaseVoiceCardBean, position: Int, extra: Bundle?) {
        super.internalBindData(data, position, extra)
        mVoiceDuration?.text = formatDuration(data.voiceDuration)
        mVoiceIcon?.isSelected = data.isPlaying()
    }

    /** Voice cards are type "3". */
    override fun getType(): String = "3"

    companion object {
        /** [millis] as whole seconds with a trailing ", at least 1": 2500 gives 3". */
        fun formatDuration(millis: Long): String {
            val seconds = Math.max(1L, (millis + 999L) / 1000L)
            return "$seconds\""
        }
    }
}
