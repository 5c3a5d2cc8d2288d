/*
 * Renders custom messages declared under the single data type Int.MIN_VALUE as a grey text bubble
 * with a fixed localized string. createBean picks a sender or receiver text bean by isSender.
 * updateBean overwrites its status, color and text; the message payload itself is never read.
 * updateBean casts its target to WhaleGroupChatTextBean, so any other bean throws
 * ClassCastException.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import android.graphics.Color
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextReceiverBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextSenderBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.selvanix.music.util.ContextUtil

class UnsupportedCardProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {
    override fun createBean(
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return createUnsupportedBean(isSender, originMsgData, chatContext)
    }

    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        fillUnsupportedBean(
            updateTargetBean as WhaleGroupChatTextBean,
            isSender,
            originMsgData,
            chatContext
        )
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        // Int.MIN_VALUE is the only custom data type this processor declares.
        return arrayListOf(Int.MIN_VALUE)
    }

    fun createUnsupportedBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupChatTextBean? {
        // Unlike TextMessageProcessor, no color is set here; fillUnsupportedBean sets it on every
        // update instead.
        return if (isSender) {
            WhaleGroupChatTextSenderBean()
        } else {
            WhaleGroupChatTextReceiverBean()
        }
    }

    fun fillUnsupportedBean(
        updateTargetBean: WhaleGroupChatTextBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        updateTargetBean.apply {
            // The same status 0, color and string are written on every call, whatever the isSender
            // value, message or context.
            msgSenderStatus = 0
            color = Color.parseColor("#CCCCCC")
            // The text comes from the string resource whale_group_chat_unsupported_card_type, read
            // through the context returned by ContextUtil.getContext().
            extraData = ContextUtil.getContext().resources.getString(R.string.whale_group_chat_unsupported_card_type)
        }
    }
}
