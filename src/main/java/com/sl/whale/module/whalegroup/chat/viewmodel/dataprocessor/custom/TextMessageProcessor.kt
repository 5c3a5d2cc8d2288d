/*
 * Turns plain text messages (content type TEXT, no custom data types) into text bubble beans.
 * createBean picks a sender or receiver bean by isSender and fixes its text color at creation.
 * updateBean then writes the message text into it. updateBean casts its target to
 * WhaleGroupChatTextBean, so it must be given a bean of that family.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextReceiverBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextSenderBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

class TextMessageProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {
    override fun createBean(
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return createTextBean(isSender, originMsgData, chatContext)
    }

    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        fillTextBean(
            updateTargetBean as WhaleGroupChatTextBean,
            isSender,
            originMsgData,
            chatContext
        )
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_TEXT
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        // No custom data types are declared for this processor; it is tied to CONTENT_TYPE_TEXT
        // only.
        return null
    }

    fun createTextBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupChatTextBean? {
        // Sender bubbles use whale_title_dark and receiver bubbles use whale_text_c1; fillTextBean
        // never touches color, so a bean keeps the color chosen here.
        return if (isSender) {
            WhaleGroupChatTextSenderBean().apply {
                color = ResourceUtils.getColor2(R.color.whale_title_dark)
            }
        } else {
            WhaleGroupChatTextReceiverBean().apply {
                color = ResourceUtils.getColor2(R.color.whale_text_c1)
            }
        }
    }

    fun fillTextBean(
        updateTargetBean: WhaleGroupChatTextBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        // Null when the message has no content or no text content, which overwrites any earlier
        // text on the bean.
        updateTargetBean.extraData = originMsgData.content?.textContent?.text
    }
}
