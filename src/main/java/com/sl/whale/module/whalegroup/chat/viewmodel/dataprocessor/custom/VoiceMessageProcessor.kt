/*
 * Turns audio messages into voice-card beans. createBean picks a send or receive bean by isSender.
 * updateBean copies the duration, local path, media id and played state from the message's audio
 * content. A missing audio content still fills the bean, with duration 0, an empty path and a null
 * media id. updateBean casts its target to WhaleGroupBaseVoiceCardBean, so it needs a bean of that
 * family.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupBaseVoiceCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupReceiveVoiceBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupSendVoiceBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import kotlin.math.roundToLong

/**
 * 语音消息处理
 */
class VoiceMessageProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {

    override fun createBean(
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return createVoiceBean(isSender, originMsgData, chatContext)
    }

    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        fillVoiceBean(
            updateTargetBean as WhaleGroupBaseVoiceCardBean,
            isSender,
            originMsgData,
            chatContext
        )
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_AUDIO
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        // Null, as the processor is tied to CONTENT_TYPE_AUDIO only.
        return null
    }

    fun createVoiceBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupBaseVoiceCardBean? {
        return if (isSender) {
            WhaleGroupSendVoiceBean()
        } else {
            WhaleGroupReceiveVoiceBean()
        }
    }

    fun fillVoiceBean(
        updateTargetBean: WhaleGroupBaseVoiceCardBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        val audioContent = originMsgData.content?.audioContent

        updateTargetBean.apply {
            // Converts milliseconds to whole seconds, rounded: 2500 becomes 2.5 and then 3, 1499
            // becomes 1, and a null duration becomes 0.
            voiceDuration = (audioContent?.duration ?: 0L).toFloat().div(1000).roundToLong()
            // Empty string, not null, when there is no local file path.
            voiceLocalPath = audioContent?.localPath ?: ""
            mediaId = audioContent?.mediaId
            // Own messages always count as played; received ones follow the message's isRead flag.
            if (isSender) {
                hasPlayed = true
            } else {
                hasPlayed = originMsgData.isRead
            }
        }
    }

}
